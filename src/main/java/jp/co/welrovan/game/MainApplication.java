/*
 * Multidex application that stores itself in a static field from its constructor, so getInstance
 * returns it from anywhere, or null before construction.
 */
package jp.co.welrovan.game;

import android.app.Application;
import android.support.multidex.MultiDexApplication;

public class MainApplication extends MultiDexApplication {
        private static Application app_ = null;

        public MainApplication(){
            super();
            app_ = this;
        }

        public static Application getInstance(){
            return app_;
        }

        @Override
        public void onCreate() {
            super.onCreate();
        }
}
