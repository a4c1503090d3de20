/*
 * Tests the share, AppsFlyer, support-chat, Firebase and install-data paths of AppActivity.
 * Several of these report only through System.out, so each test captures standard output before it
 * runs and restores it afterwards. printed then picks the captured lines that start with a given
 * prefix. Tests that start twice check what is kept from the first activity to the second.
 */
package com.veltalio.ygtw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class SdkTest extends AppTest {

    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream console;

    @Before
    public void capturePrints() {
        console = System.out;
        // Auto-flush is on, so every println appears in out at once, whichever thread prints it.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restorePrints() {
        System.setOut(console);
    }

    List<String> printed(String prefix) {
        List<String> lines = new ArrayList<>();
        // Splits on "\n" only; each matching line is returned with the prefix removed.
        for (String line : out.toString().split("\n")) {
            if (line.startsWith(prefix)) {
                lines.add(line.substring(prefix.length()));
            }
        }
        return lines;
    }

    @Test
    public void shareOfExistingImageIsToldDone() {
        start();
        // The image path is relative to the working directory; an existing file gives the success
        // toast.
        AppActivity.jniShare("{\"text\":\"Level 12!\",\"image\":\"src/main/assets/res/obb_bg.png\"}");
        idle();
        assertEquals("分かち合いの成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOfMissingImageFailsQuietly() {
        start();
        AppActivity.jniShare("{\"text\":\"Level 12!\",\"image\":\"missing.png\"}");
        idle();
        // A missing file makes the share fail and report through its error callback, which is
        // expected to print exactly one "onError:" line.
        assertNotEquals("分かち合いの成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, printed("onError:").size());
    }

    @Test
    public void levelUpIsTrackedWithRoleValues() {
        start();
        // Mapping checked below: roleid becomes af_customer_user_id, level becomes af_level,
        // username becomes af_param_1 and balance becomes af_score. No idle is needed, because the
        // event is logged during this call.
        AppActivity.jniSetUserExtData("{\"actionid\":\"200\",\"roleid\":\"10086\",\"username\":\"Aoi\",\"level\":\"12\",\"balance\":\"340\"}");
        String event = lastLog("AppsFlyer");
        assertTrue(event, event.startsWith("trackEvent af_level_achieved "));
        assertTrue(event, event.contains("af_customer_user_id=10086") && event.contains("af_level=12")
                && event.contains("af_param_1=Aoi") && event.contains("af_score=340"));
    }

    @Test
    public void supportChatOpensForRole() {
        start();
        String role = "{\"roleid\":\"10086\",\"username\":\"Aoi\",\"severid\":\"3\",\"servername\":\"Sakura\",\"manualWork\":\"1\"}";
        AppActivity.setAIPlayerInfo(role);
        AppActivity.showAIHelp(role);
        // The expected text is built from username, roleid and severid, and manualWork "1" appears
        // as "person asked: true". It is the second line logged under this tag.
        assertEquals("showElva user Aoi (10086) of 妖怪正伝 on server 3, language ja, person asked: true,"
                + " player info Aoi/10086/3", logs("ELvaChatServiceSdk").get(1));
    }

    @Test
    public void firebaseTokenIsLoggedAndKept() {
        start();
        start();
        List<String> tokens = printed("获取firebase令牌:");
        // One token line is printed per start, and both lines must carry the same token.
        assertEquals(2, tokens.size());
        assertTrue(tokens.get(0).length() > 20);
        assertEquals(tokens.get(0), tokens.get(1));
    }

    @Test
    public void onlyFirstStartIsFirstLaunch() {
        start();
        start();
        List<String> reports = printed("onInstallConversionDataLoaded:");
        // The first start must report a first launch and the second must not, so that state
        // outlasts the first activity within the test.
        assertTrue(reports.get(0), reports.get(0).contains("is_first_launch=true"));
        assertTrue(reports.get(1), reports.get(1).contains("is_first_launch=false"));
    }
}
