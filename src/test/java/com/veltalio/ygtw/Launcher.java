/*
 * Runs the app as a scriptable host inside a single Robolectric test and prints to standard output
 * what happens. It grants every permission the app requests and copies an optional -Dobb file to
 * the OBB path before setup. It lets 1.5 s of start-up run, then executes the -Dcalls file line by
 * line. After each line it drains the main looper and prints the newest toast if any appeared, so
 * the output follows each call.
 */
package com.veltalio.ygtw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

// The start: Robolectric is the Android host. It plays the host's part (OBB, permissions, start)
// and the Lua side's: each line "method [argument]" of -Dcalls calls AppActivity's public static
// method as the engine's Lua bridge does; the line "back" presses the Back key.
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Sends all Log output to standard output, so a run shows the engine's and the SDKs' log
        // lines among the printed calls.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so no permission request interrupts the
        // script.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);

        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        // With no -Dobb, new File("") is not a file, so the OBB copy is skipped.
        File obb = new File(System.getProperty("obb", ""));
        if (obb.isFile()) {
            // get() before setup returns an activity that has not been created yet; this is enough
            // to compute the path and place the file before onCreate reads it.
            File target = new File(controller.get().getObbFilePath(app));
            target.getParentFile().mkdirs();
            Files.copy(obb.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        AppActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        int toasts = printToasts(0);

        // -Dcalls is required; without it new File(null) throws NullPointerException before any
        // line runs.
        for (String line : Files.readAllLines(new File(System.getProperty("calls")).toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("back")) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                // Splits only at the first space, so "jniShare {\"text\":\"a b\"}" gives the
                // method name and the whole JSON as a single argument.
                String[] call = line.split(" ", 2);
                Method method = null;
                for (Method m : AppActivity.class.getMethods()) {
                    // Only public static methods with no parameter or one parameter match. A later
                    // match replaces an earlier one, and the argument is always passed as a
                    // String.
                    if (m.getName().equals(call[0]) && Modifier.isStatic(m.getModifiers())
                            && m.getParameterCount() == call.length - 1) {
                        method = m;
                    }
                }
                if (method == null) {
                    System.out.println("no public static method " + line);
                    continue;
                }
                Object result = call.length > 1 ? method.invoke(null, call[1]) : method.invoke(null);
                if (method.getReturnType() != void.class) {
                    System.out.println("returns " + result);
                }
            }
            // Runs the work the call posted before the next line, so callbacks and toasts appear
            // under the line that caused them.
            shadowOf(Looper.getMainLooper()).idle();
            toasts = printToasts(toasts);
        }
    }

    /**
     * Prints only the newest toast, even if several appeared since the last count (for example 2
     * shown before and 4 now prints just the fourth). It returns the new count for the next call.
     */
    private static int printToasts(int shown) {
        if (ShadowToast.shownToastCount() > shown) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        return ShadowToast.shownToastCount();
    }
}
