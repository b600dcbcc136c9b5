/*
 * Static helpers for the write-external-storage permission, working on an Activity that setContext
 * must supply first. getStoragePermission reports whether the permission is granted.
 * showStoragePermissionDiarog asks the system for it, and the result arrives at that activity
 * under REQUEST_WRITE_PERMISSION.
 */
package jp.co.welrovan.game;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class PermissionActivity extends AppCompatActivity {
    private static final String TAG = "Pclosetforeign::";
    public static final int REQUEST_WRITE_PERMISSION = 1;
    /**
     * Cached answer. When the permission is missing but a rationale should be shown, the code
     * leaves it unchanged, so the previous result is returned.
     */
    private static boolean permisson_f = false;
    private static Activity mActivity = null;

    public static void setContext(Activity at){
        mActivity = at;
    }

    public static boolean  getStoragePermission(){
        if( mActivity==null){
            Log.i(TAG, "Activity null return");
            return false;
        }

        // パーミッションの取得の確認
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // 根拠の説明が不要な場合は未許可とする
            boolean should = ActivityCompat.shouldShowRequestPermissionRationale(
                    mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!should) {
                permisson_f = false;
            }
        }
        else {
            permisson_f = true;
        }
        return permisson_f;
      }

    public static void showStoragePermissionDiarog() {
        // パーミッションの確認
        String[] permissions =  {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // mActivity is used unchecked here, so setContext must have been called.
        ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_WRITE_PERMISSION);
    }
}
