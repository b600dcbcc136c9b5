/*
 * Tests local push scheduling through MainActivity.RequestLocalPush and CancelLocalPush against
 * Robolectric's alarm and notification shadows. setUp clears the LocalPushManager singleton by
 * reflection, builds the activity, then takes the application's alarm and notification services.
 * Alarms are keyed by label: a repeated label replaces its alarm, and a cancel removes only that
 * label. fire() sends an alarm's PendingIntent and returns the one notification it posts, so the
 * message, title, icon, channel and tap target can be checked.
 */
package jp.co.welrovan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import jp.co.welrovan.otome.games.princeofbeautyforeign.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class LocalPushTest {
    /**
     * The application context, from which both system services are taken.
     */
    private Context app;
    private ShadowAlarmManager alarms;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        // Clearing the private static instance makes each test start with a fresh manager, not one
        // built in an earlier test.
        Field f = LocalPushManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // The activity must be set up before scheduling, and the looper idled so its startup work
        // has finished.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void requestLocalPushSchedulesOneAlarmPerLabelAndNotifies() throws Exception {
        // Wall-clock readings taken before and after the request bracket the trigger time. A 60 s
        // delay must land between before+60000 and after+60000 ms.
        long before = new Date().getTime();
        MainActivity.RequestLocalPush(60, "message", "label");
        long after = new Date().getTime();
        List<ScheduledAlarm> list = alarms.getScheduledAlarms();
        assertEquals(1, list.size());
        ScheduledAlarm a = list.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, a.getType());
        assertTrue(a.getTriggerAtMs() >= before + 60_000 && a.getTriggerAtMs() <= after + 60_000);

        Notification n = fire(a);
        assertEquals("message", text(n));
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(R.drawable.push_icon, n.getSmallIcon().getResId());
        // The channel named by the notification must already be registered with the notification
        // manager.
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // "other" is scheduled at 120 s. "label" is then requested again at 30 s, which replaces
        // its earlier 60 s alarm, so the count stays at two.
        MainActivity.RequestLocalPush(120, "second", "other");
        before = new Date().getTime();
        MainActivity.RequestLocalPush(30, "replaced", "label");
        after = new Date().getTime();
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The replaced "label" alarm is now the earliest, so it fires first with "replaced", then
        // "other" with "second".
        ScheduledAlarm first = alarms.getNextScheduledAlarm();
        assertTrue(first.getTriggerAtMs() >= before + 30_000 && first.getTriggerAtMs() <= after + 30_000);
        assertEquals("replaced", text(fire(first)));
        assertEquals("second", text(fire(alarms.getNextScheduledAlarm())));
    }

    @Test
    public void cancelLocalPushRemovesOnlyThatLabel() throws Exception {
        MainActivity.RequestLocalPush(60, "message", "label");
        MainActivity.RequestLocalPush(60, "second", "other");
        // Only the "label" alarm is removed. The remaining alarm still fires the "other" message.
        MainActivity.CancelLocalPush("label");
        List<ScheduledAlarm> list = alarms.getScheduledAlarms();
        assertEquals(1, list.size());
        assertEquals("second", text(fire(list.get(0))));
    }

    /**
     * All notifications are cleared first, so the single notification found after sending must
     * come from this alarm.
     */
    private Notification fire(ScheduledAlarm a) throws Exception {
        nm.cancelAll();
        a.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
