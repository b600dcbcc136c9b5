/*
 * Stand-in for Cocos2d-x's Cocos2dxActivity (the engine's Java library is not served). Like the
 * engine, onCreate puts the view from onCreateView() on screen, so that the overlays which the
 * subclass adds with addContentView sit on top of it. No renderer runs here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        // Unlike the engine, no renderer is set here.
        frameLayout.addView(onCreateView());
        setContentView(frameLayout);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }
}
