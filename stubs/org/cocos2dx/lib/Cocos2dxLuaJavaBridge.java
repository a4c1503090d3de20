// Stand-in for the Cocos2d-x Lua-Java bridge (org.cocos2dx.lib): no Lua runs here, so each call
// of a Lua global function is logged under one tag, where the launcher and the tests read it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static final String TAG = "LuaBridge";

    /**
     * This always returns 0, whereas the real bridge returns the Lua call's result.
     */
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.d(TAG, luaFunctionName + "(" + value + ")");
        return 0;
    }
}
