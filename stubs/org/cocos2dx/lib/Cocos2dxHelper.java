// Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib): no engine or sound runs here,
// so it logs each change of the engine's state.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {

    private static final String TAG = "Cocos2dxHelper";

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void resumeBackgroundMusic() {
        Log.d(TAG, "resumeBackgroundMusic");
    }

    public static void pauseBackgroundMusic() {
        Log.d(TAG, "pauseBackgroundMusic");
    }
}
