/*
 * Turns an alarm broadcast into a notification. It makes sure the notification channel exists on
 * Android 8 and later, titles the notification with the app name, and uses the message extra as
 * its text. The notification id comes from the label in the intent's data, so different labels
 * show side by side and a repeat of one label replaces its earlier notification.
 */
package jp.co.welrovan.game;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import jp.co.welrovan.otome.games.princeofbeautyforeign.R;

/**
 * Posts the local push notification when LocalPushManager's alarm fires; a tap opens MainActivity.
 */
public class LocalPushReceiver extends BroadcastReceiver {
    static final String EXTRA_MESSAGE = "message";
    private static final String CHANNEL_ID = "local_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does no harm, so this runs on every
            // broadcast. The app name doubles as the channel name.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent launch = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP clears
        // any activities above an existing MainActivity.
        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is used for every push, so all notifications share one PendingIntent.
        // UPDATE_CURRENT keeps it pointing at this launch intent.
        PendingIntent content = PendingIntent.getActivity(context, 0, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.push_icon)
                .setContentTitle(title)
                .setContentText(intent.getStringExtra(EXTRA_MESSAGE))
                .setContentIntent(content)
                .setAutoCancel(true);
        // The id is the hash of the label, taken from the scheme-specific part of a
        // localpush:label URI. Equal labels therefore give the same id. getData() is assumed
        // non-null, as LocalPushManager always sets it.
        nm.notify(intent.getData().getSchemeSpecificPart().hashCode(), builder.build());
    }
}
