/*
 * Stand-in for appcompat-v7's AppCompatActivity (appcompat-v7's lifecycle dependencies are not
 * served): a plain Activity.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
