/*
 * Exercises payment from AppActivity.callSDKPay through the Play Billing stub and back to Lua,
 * reading the Lua callback's JSON from the bridge log. Every test starts with an empty paylist and
 * a fresh activity. Only buy turns payment on, and the @After method turns it off again, because
 * the flag is static and would otherwise carry into the next test. Owned purchases persist in the
 * stub between consume and query calls within a test.
 */
package com.veltalio.ygtw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class BillingTest extends AppTest {

    /**
     * Only payId varies. orderId ORD-0001 must come back as orderid, while price 120 and count 2
     * are expected as af_revenue=120 and af_quantity=2 in the AppsFlyer event.
     */
    static final String PAY = "{\"serverId\":\"3\",\"itemid\":\"101\",\"orderId\":\"ORD-0001\",\"roleId\":\"10086\","
            + "\"roleName\":\"Aoi\",\"payId\":\"%s\",\"count\":\"2\",\"price\":\"120\"}";

    @Before
    public void startWithNoPurchases() {
        // paylist is static and would otherwise keep entries from the previous test.
        AppActivity.paylist.clear();
        start();
    }

    @After
    public void unpaid() {
        BillingClient.testOnlyPay = false;
    }

    JSONObject buy() {
        BillingClient.testOnlyPay = true;
        AppActivity.callSDKPay(String.format(PAY, "gem_pack_60"));
        idle();
        List<String> paid = lua("sdk_onPayCallBack");
        // A paid flow must produce exactly one Lua pay callback.
        assertEquals(1, paid.size());
        return JSON.parseObject(paid.get(0));
    }

    @Test
    public void paidPurchaseGoesToLuaAndAppsFlyer() {
        JSONObject paid = buy();
        assertEquals(1, paid.getIntValue("code"));
        assertEquals("ORD-0001", paid.getString("orderid"));
        assertEquals("google_pay", paid.getString("type"));
        // The token the callback reports must be the one inside the purchase's original JSON.
        assertTrue(paid.getString("originaljson").contains(paid.getString("token")));
        String event = lastLog("AppsFlyer");
        assertTrue(event, event.startsWith("trackEvent af_purchase "));
        assertTrue(event, event.contains("af_revenue=120") && event.contains("af_quantity=2"));
    }

    @Test
    public void unpaidPurchaseFlowTellsLuaNothing() {
        AppActivity.callSDKPay(String.format(PAY, "gem_pack_60"));
        idle();
        assertTrue(lua("sdk_onPayCallBack").isEmpty());
    }

    @Test
    public void invalidProductIdIsToldAsConfigError() {
        // "Gem Pack" has capitals and a space, so the stub's product id check rejects it, no
        // SkuDetails come back, and the config-error toast follows.
        AppActivity.callSDKPay(String.format(PAY, "Gem Pack"));
        idle();
        assertEquals("pay id config error  Gem Pack", ShadowToast.getTextOfLatestToast());
        assertTrue(lua("sdk_onPayCallBack").isEmpty());
    }

    @Test
    public void consumedPurchaseIsNotRestored() {
        buy();
        AppActivity.jniConsumeProduct("gem_pack_60");
        idle();
        AppActivity.jniqueryPurchases();
        idle();
        // The only callback is the one from buy. After consuming, the stub no longer owns the
        // token, so the query restores nothing.
        assertEquals(1, lua("sdk_onPayCallBack").size());
    }

    @Test
    public void unconsumedPurchaseIsRestoredAsMakeup() {
        String token = buy().getString("token");
        // Clearing the logs drops the callback from buy, so index 0 below is the restored
        // purchase.
        ShadowLog.clear();
        AppActivity.jniqueryPurchases();
        idle();
        JSONObject restored = JSON.parseObject(lua("sdk_onPayCallBack").get(0));
        assertEquals("google_makeup", restored.getString("type"));
        assertEquals(token, restored.getString("token"));
    }
}
