/*
 * Launches MainActivity through the package's launch intent. It checks that this activity is the
 * launcher entry, that it reaches RESUMED, that MainApplication exposes the running application,
 * and that startup reports the time-zone offset in minutes.
 */
package jp.co.welrovan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class MainActivityTest {

    @Test
    public void startsToResumed() {
        // Asia/Tokyo is UTC+9 with no daylight saving, so the reported offset is 9 × 60 = 540
        // minutes.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        // The singleton must be the same object Robolectric created as the application.
        assertSame(app, MainApplication.getInstance());
        assertTrue(ShadowMainActivity.calls.contains("setTimezoneOffset[540]"));
    }
}
