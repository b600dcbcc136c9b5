/*
 * Schedules and cancels local notification alarms through AlarmManager. A process-wide singleton
 * keeps the application context. setLocalPush builds a broadcast PendingIntent for
 * LocalPushReceiver that carries the message, then sets an RTC_WAKEUP alarm at the given
 * wall-clock time. resetLocalPush looks up the same PendingIntent through an equal intent and
 * cancels both the alarm and the intent.
 */
package jp.co.welrovan.game;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * One alarm per label: a new push under the same label replaces the old one. LocalPushReceiver
 * posts the notification when the alarm fires.
 */
public class LocalPushManager {
    private static final String TAG = "LocalPushManager";
    private static LocalPushManager instance = null;
    private Context mContext;

    private LocalPushManager(Context context) {
        // The application context is kept rather than the caller's, since the instance lives as
        // long as the process.
        mContext = context.getApplicationContext();
    }

    public static synchronized LocalPushManager getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; the argument is ignored on later calls.
            instance = new LocalPushManager(context);
        }
        return instance;
    }

    public void setLocalPush(String label, String message, long timeMillis) {
        Log.i(TAG, "setLocalPush: " + label + " at " + timeMillis);
        Intent intent = createIntent(label);
        intent.putExtra(LocalPushReceiver.EXTRA_MESSAGE, message);
        // UPDATE_CURRENT puts the new message into an existing PendingIntent for this label.
        // AlarmManager.set on an equal PendingIntent cancels its earlier alarm first.
        PendingIntent pending = PendingIntent.getBroadcast(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // timeMillis is epoch milliseconds, and RTC_WAKEUP wakes the device when the alarm fires.
        am.set(AlarmManager.RTC_WAKEUP, timeMillis, pending);
    }

    public void resetLocalPush(String label) {
        Log.i(TAG, "resetLocalPush: " + label);
        // NO_CREATE returns null when no PendingIntent exists for this label, so resetting a label
        // that was never set, or was already reset, does nothing. Extras are not part of the
        // match, so the message doesn't matter here.
        PendingIntent pending = PendingIntent.getBroadcast(mContext, 0, createIntent(label),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pending);
            // Cancelling the PendingIntent as well means a later NO_CREATE lookup for this label
            // finds nothing.
            pending.cancel();
        }
    }

    /**
     * The label is the intent's data, so each label has its own PendingIntent.
     */
    private Intent createIntent(String label) {
        Intent intent = new Intent(mContext, LocalPushReceiver.class);
        intent.setData(Uri.fromParts("localpush", label, null));
        return intent;
    }
}
