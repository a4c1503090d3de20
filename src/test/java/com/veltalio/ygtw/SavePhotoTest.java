/*
 * Tests jniSavePhoto, which is expected to rewrite the given image as a JPEG at the same path and
 * confirm with a toast. photo copies a PNG into the cache, save sends its folder and name as JSON
 * and drains the looper, and isJpeg checks the first two bytes. The tests cover a save with
 * storage granted, a save delayed until the permission result arrives, and a source file that does
 * not exist.
 */
package com.veltalio.ygtw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.hjq.permissions.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class SavePhotoTest extends AppTest {

    static File photo(AppActivity activity) throws Exception {
        File png = new File(activity.getCacheDir(), "shot.png");
        // The relative path is resolved against the working directory, so these tests must run
        // from the module folder.
        Files.copy(new File("src/main/assets/res/obb_bg.png").toPath(), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return png;
    }

    static void save(File file) {
        // The folder is sent with a trailing slash and the name as a separate field. Both are
        // inserted without escaping, so they must not contain quotes or backslashes.
        AppActivity.jniSavePhoto("{\"path\":\"" + file.getParent() + "/\",\"filename\":\"" + file.getName() + "\"}");
        idle();
    }

    static boolean isJpeg(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // A JPEG starts with FF D8, which a PNG does not; & 0xFF turns the signed byte into 0..255
        // before comparing.
        return (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8;
    }

    @Test
    public void grantedPhotoIsSavedAsJpeg() throws Exception {
        AppActivity activity = start();
        shadowOf(activity.getApplication()).grantPermissions(Permission.Group.STORAGE);
        File png = photo(activity);
        save(png);
        assertTrue(isJpeg(png));
        assertEquals("システムに保存してアルバム", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoIsSavedOnceStorageIsGranted() throws Exception {
        AppActivity activity = start();
        File png = photo(activity);
        save(png);
        // Without storage permission nothing is saved yet, so no toast has been shown.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The permission request is made through an activity started for result; the test reads
        // that activity's intent to see what was asked.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        shadowOf(activity.getApplication()).grantPermissions(asked);
        // The results array has two entries, so this test expects exactly two permissions in the
        // request, both answered as granted.
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Delivering the result completes the permission request, and the save is expected to
        // follow.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        idle();
        assertTrue(isJpeg(png));
        assertEquals("システムに保存してアルバム", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPhotoIsNotSaved() throws Exception {
        AppActivity activity = start();
        shadowOf(activity.getApplication()).grantPermissions(Permission.Group.STORAGE);
        save(new File(activity.getCacheDir(), "missing.png"));
        // A missing source file gives no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
