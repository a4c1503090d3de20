/*
 * Base class for the Robolectric tests. start builds and sets up AppActivity, then drains the main
 * looper so that work posted during creation has run before any assertion. The controller is kept
 * so that tests can drive later lifecycle steps. The static helpers read ShadowLog by tag, and lua
 * turns the bridge's logged calls into their argument strings.
 */
package com.veltalio.ygtw;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

// What the tests share: AppActivity started as Android starts it, the main looper run as the
// engine's GL thread, and what the Lua side and the stand-ins were told.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Every call to start replaces this field, so pause and resume act on the most recently
     * started activity.
     */
    ActivityController<AppActivity> controller;

    AppActivity start() {
        controller = Robolectric.buildActivity(AppActivity.class);
        AppActivity activity = controller.setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static String lastLog(String tag) {
        List<String> messages = logs(tag);
        // Throws IndexOutOfBoundsException when nothing has been logged under the tag.
        return messages.get(messages.size() - 1);
    }

    static List<String> lua(String function) {
        List<String> values = new ArrayList<>();
        for (String call : logs(Cocos2dxLuaJavaBridge.TAG)) {
            if (call.startsWith(function + "(")) {
                // Strips "name(" and the final ")", so "sdk_onPayCallBack({...})" yields "{...}".
                // Including "(" in the prefix stops a longer function name with the same start
                // from matching.
                values.add(call.substring(function.length() + 1, call.length() - 1));
            }
        }
        return values;
    }
}
