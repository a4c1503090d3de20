// Stand-in for the Cocos2d-x engine's GL surface (org.cocos2dx.lib): a plain view, no renderer;
// queued events run on the main looper, which stands in for the GL thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

    private static final String TAG = "Cocos2dxGLSurfaceView";
    private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());
    private boolean mMultipleTouchEnabled = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        mCocos2dxGLSurfaceView = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return mCocos2dxGLSurfaceView;
    }

    public void queueEvent(Runnable runnable) {
        mGLHandler.post(runnable);
    }

    /**
     * This only logs, whereas the real view resumes its GL thread and renderer here.
     */
    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void setMultipleTouchEnabled(boolean multipleTouchEnabled) {
        mMultipleTouchEnabled = multipleTouchEnabled;
        Log.d(TAG, "setMultipleTouchEnabled " + mMultipleTouchEnabled);
    }
}
