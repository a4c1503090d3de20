/*
 * Checks AppActivity's behaviour under Robolectric. Each test starts the activity through AppTest,
 * then calls a static entry point or a lifecycle step and idles the main looper so that posted
 * work runs. It then checks what came out: toasts, tagged log lines, Lua calls parsed by
 * AppTest.lua, or private fields of AppActivity read through field. The OBB tests place a zip at
 * the activity's OBB path before setup, or call unZip directly with a temporary folder.
 */
package com.veltalio.ygtw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppActivityTest extends AppTest {

    /**
     * Looks only at fields declared in AppActivity itself, not its superclasses. Pass null as
     * owner for a static field, as with m_splash_image, and the activity for an instance field
     * such as GAME_MEMORY_PATH.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = AppActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void startReadsChannelAndShowsSplashOnFirstStart() throws Exception {
        AppActivity activity = start();
        assertEquals("google_play", activity.channel);
        ImageView splash = (ImageView) field(null, "m_splash_image");
        assertEquals(View.VISIBLE, splash.getVisibility());
    }

    @Test
    public void obbIsUnpackedAfterSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The controller is built but not set up, so getObbFilePath can be called and the zip
        // written before onCreate runs and looks for the OBB.
        controller = Robolectric.buildActivity(AppActivity.class);
        File obb = new File(controller.get().getObbFilePath(app));
        obb.getParentFile().mkdirs();
        // The nanoTime stamp differs on every run, so an unpacked file left over from an earlier
        // run cannot satisfy the content check.
        String stamp = "v" + System.nanoTime();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("scripts/"));
            zip.putNextEntry(new ZipEntry("scripts/version.txt"));
            zip.write(stamp.getBytes(StandardCharsets.UTF_8));
        }
        AppActivity activity = controller.setup().get();
        // Runs main-looper tasks due within 1.5 s of simulated time; the test relies on that
        // window covering both the splash and the unpack.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        File unpacked = new File((String) field(activity, "GAME_MEMORY_PATH"), "scripts/version.txt");
        assertEquals(stamp, new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(activity.getFilesDir(), "memory_message.txt").exists());
        assertEquals(View.GONE, ((ImageView) field(null, "m_splash_image")).getVisibility());
        // Removes the unpacked file so that it does not remain in GAME_MEMORY_PATH after the test.
        unpacked.delete();
    }

    @Test
    public void obbEntryOutsideItsFolderIsRefused() throws Exception {
        AppActivity activity = start();
        File dir = Files.createTempDirectory("obb").toFile();
        File obb = new File(dir, "game.obb");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            // Resolved against the target internal_600, this name points one level up into dir,
            // where the assertion below looks for escaped.txt.
            zip.putNextEntry(new ZipEntry("../escaped.txt"));
            zip.write('x');
        }
        activity.unZip(obb, new File(dir, "internal_600").getPath());
        idle();
        assertFalse(new File(dir, "escaped.txt").exists());
        // The toast checked is the unZip error message, so refusing the entry must also report it.
        assertEquals("だしぬけに異常をゲームのダウンロード!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingObbIsToldAndSplashHidden() throws Exception {
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // No OBB is written in this test, so the start path must show the download-error toast and
        // still hide the splash.
        assertEquals("過ちをダウンロードして再ダウンロードゲーム!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ((ImageView) field(null, "m_splash_image")).getVisibility());
    }

    @Test
    public void copyPutsTextOnClipboard() {
        AppActivity activity = start();
        AppActivity.copyStr("INVITE-7Q2K");
        idle();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INVITE-7Q2K", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("クリップボードにコピーしました", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceIdIsStableMd5Hex() {
        start();
        String id = AppActivity.jniGetDeviceID();
        // 32 uppercase hex digits is the length of a 128-bit MD5 digest. The second start checks
        // that a new activity instance yields the same id.
        assertTrue(id, id.matches("[0-9A-F]{32}"));
        start();
        assertEquals(id, AppActivity.jniGetDeviceID());
    }

    @Test
    public void backKeyReachesLua() {
        AppActivity activity = start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        // lua() turns the logged call java_onKeyBackDownCallBack(100) into "100". The Back key is
        // passed to Lua and does not finish the activity.
        assertEquals(Arrays.asList("100"), lua("java_onKeyBackDownCallBack"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void multipleTouchIsSwitched() {
        start();
        AppActivity.jniSetMultipleTouch("0");
        AppActivity.jniSetMultipleTouch("1");
        // "0" must log false and "1" must log true, in that order.
        assertEquals(Arrays.asList("setMultipleTouchEnabled false", "setMultipleTouchEnabled true"),
                logs("Cocos2dxGLSurfaceView"));
    }

    @Test
    public void exitFinishesAndEndsProcess() {
        AppActivity activity = start();
        SecurityManager before = System.getSecurityManager();
        // System.exit then throws instead of ending the test JVM. The empty checkPermission allows
        // every other check, including putting the old manager back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            AppActivity.jniExitGame();
            // Reaching this line means jniExitGame returned without calling System.exit.
            fail("the process goes on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Checked after the exit attempt, so the activity must be finished before System.exit is
        // called.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecyclePausesAndResumesMusicAndEngine() {
        start();
        controller.pause();
        controller.resume();
        AppActivity.gameResume();
        // Trace: start's resume gives resumeBackgroundMusic, pause gives pauseBackgroundMusic,
        // resume gives resumeBackgroundMusic again, and gameResume gives onResume. The GL view
        // logs onResume only once, so only gameResume resumes the engine view.
        assertEquals(Arrays.asList("resumeBackgroundMusic", "pauseBackgroundMusic", "resumeBackgroundMusic",
                "onResume"), logs("Cocos2dxHelper"));
        assertEquals(Arrays.asList("onResume"), logs("Cocos2dxGLSurfaceView"));
    }
}
