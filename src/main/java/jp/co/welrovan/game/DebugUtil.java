/*
 * Debug helpers that keep a static Activity from init and use it to auto-tap the screen, build an
 * id string and log memory figures. startTouchEvent schedules a Timer task every 50 ms. Each tick
 * posts to mHandler, and that handler's thread injects a down and an up touch at (300, 300)
 * through the reflected InputManager method. init must run before the timer, getIdInfoString or
 * printMemory, because all of them read mActivity.
 */
package jp.co.welrovan.game;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.welrovan.ad.ChartboostHelper;

public class DebugUtil {
    private static Timer mainTimer;
    private static MainTimerTask mainTimerTask;
    private static Activity mActivity;

    public static void init(Activity activity){
        mActivity = activity;
    }

    /**
     * タッチイベントを自動的に発生させる
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void sendTouchEvent(Activity activity, float touchX, float touchY) throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // タッチイベントの生成
        long downTime = SystemClock.uptimeMillis();
        // Both the down and the up events carry the same downTime and the same eventTime, set 100
        // ms ahead, so the recorded tap has no gap between press and release.
        long eventTime = SystemClock.uptimeMillis() + 100 ;
        InputManager inputManager = (InputManager)activity.getSystemService(android.content.Context.INPUT_SERVICE);
        // The inject method is looked up by reflection on every call; if it cannot be found,
        // NoSuchMethodException goes to the caller, and the timer task prints it.
        Method injectInputEvent=InputManager.class.getDeclaredMethod("injectInputEvent", InputEvent.class, int.class);
//タッチダウン
        int action = MotionEvent.ACTION_DOWN;
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, touchX, touchY, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        injectInputEvent.invoke(inputManager, event, 0);
//タッチアップ
        action = MotionEvent.ACTION_UP;
        event = MotionEvent.obtain(downTime, eventTime, action, touchX, touchY, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        injectInputEvent.invoke(inputManager, event, 0);
    }

    /**
     * Each call cancels the previous Timer before it creates a new one, so only one fires every
     * 50 ms.
     */
    static public void startTouchEvent(){
        stopTouchEvent();
        // 即時にスタートして50ミリ秒ごとに繰り返し実行
        mainTimer = new Timer();
        // MainTimerTask is a non-static inner class, so a DebugUtil instance has to exist to
        // construct it.
        mainTimerTask = new DebugUtil().new MainTimerTask();
        mainTimer.schedule(mainTimerTask, 0, 50);
    }

    static public void stopTouchEvent(){
        if( mainTimer!=null){
            // A cancelled Timer cannot be scheduled again, which is why startTouchEvent always
            // builds a new one.
            mainTimer.cancel();
        }
    }

    /**
     * Built when the class initializes, so it runs posted work on the Looper of the thread that
     * first loaded DebugUtil, not on the Timer's background thread.
     */
    private static Handler mHandler = new Handler();
    private static int count=0;

    public class MainTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Counts ticks on the handler's thread.
                    ++count;
                    try {
                        DebugUtil.sendTouchEvent(mActivity, 300,300);
                    } catch (IllegalArgumentException e1) {
                        // Each failure is printed and swallowed, so one failed injection does not
                        // stop later ticks.
                        e1.printStackTrace();
                    } catch (NoSuchMethodException e1) {
                        e1.printStackTrace();
                    } catch (IllegalAccessException e1) {
                        e1.printStackTrace();
                    } catch (InvocationTargetException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
    }

    static public String getIdInfoString(){
        String strIdInfo = "";

        strIdInfo += ChartboostHelper.getIdStrings(mActivity);

        return strIdInfo;
    }

    static public void printMemory(){

        // Memory classes are already in megabytes, so only the Runtime figures below need
        // conversion.
        int mem_class = ((ActivityManager) mActivity.getSystemService(mActivity.ACTIVITY_SERVICE)).getMemoryClass();
        int mem_class_l = ((ActivityManager) mActivity.getSystemService(mActivity.ACTIVITY_SERVICE)).getLargeMemoryClass();
        // Dividing by 1024 twice converts bytes to whole megabytes, truncating; for example,
        // 268435456 bytes becomes 256.
        long max_mem = Runtime.getRuntime().maxMemory() / 1024 / 1024;
        long free_mem = Runtime.getRuntime().freeMemory() / 1024 / 1024;
        long total_mem = Runtime.getRuntime().totalMemory() / 1024 / 1024;
        Log.i("memory::", "--------- Memory Status ---------");
        Log.i("memory::", "  getMemoryClass      = " + mem_class + " [MB]");
        Log.i("memory::", "  getLargeMemoryClass = " + mem_class_l + " [MB]");
        Log.i("memory::", "  maxMemory           = " + max_mem + " [MB]");
        Log.i("memory::", "  freeMemory          = " + free_mem + " [MB]");
        Log.i("memory::", "  totalMemory         = " + total_mem + " [MB]");
    }

}
