/*
 * Hosts the Cocos2d-x game and connects its Lua scripts to Android services: Google Play billing,
 * AppsFlyer event tracking, the ELva chat help SDK, Twitter sharing through ShareSDK, the
 * clipboard and saving photos to the gallery. Lua calls the static jni/call methods. Most of these
 * fill a Message and post it to sdkHandler, which onCreate builds on the main thread, and the
 * instance method named for that code then runs there. Results go back to Lua through
 * runOnGLThread and Cocos2dxLuaJavaBridge. At start, checkOBB looks for a completion record in
 * private storage; if there is none, it shows a splash image and unzips the expansion file into a
 * fixed directory. Static fields hold the activity, the handlers and the current order, so
 * onCreate must run before any static entry point is used.
 */
package com.veltalio.ygtw;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.twitter.Twitter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.veltalio.ygtw.billing.BillingManager;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AppActivity extends Cocos2dxActivity{

    /**
     * Log tags: TAG for general and channel logs, TAG_OBB for expansion-file extraction, TAG_SDK
     * for login, pay and handler messages.
     */
    public  static final String TAG = "Cocos2dxActivity";
    public  static final String TAG_OBB = "OBB_LOG";
    public  static final String TAG_SDK = "Gtv3_SDK";
    /**
     * Set in onCreate to this activity, the same instance as mcontext. The static entry points
     * dereference it, so any call that comes before onCreate throws NullPointerException.
     */
    public static Activity mActivity ;
    /**
     * The same object as mActivity, typed as Cocos2dxActivity so that callbacks can reach
     * runOnGLThread and queue Lua calls on the GL thread.
     */
    public static  Cocos2dxActivity mcontext  ;
    static boolean Gtv3_haveInit = false;
    static boolean Gtv3_InitFinish = false;
    boolean Gtv3_setLanguageFinish = false;

    private  static boolean  debug = true;
    private  static boolean  login = true;
    /**
     * When true, getObbFilePath returns a fixed test path, unZip writes no completion record, and
     * a failure message does not close the app.
     */
    private  static boolean test_obb = false;
    /**
     * Holds "0" until onCreate stores the 32-character uppercase hex digest from GetDeviceID.
     * jniGetDeviceID returns whatever value it holds at that moment.
     */
    public static  String deviceid = "0";
    /**
     * Target directory for the unzipped expansion file. unZipObb creates it with mkdirs when it is
     * missing and extracts into it in either case.
     */
    private final String GAME_MEMORY_PATH = "/data/data/com.regina.yokaiseiden/files/Download/update_Branch_360/internal_600";//obb路径
    /**
     * Name of a file in the app's private files directory. checkOBB treats its existence as proof
     * that extraction finished, even when it is empty, because memoryRead then returns "" and not
     * null.
     */
    private final String GAME_MEMORY_FILE = "memory_message.txt";//存放完成记录
    /**
     * Request codes for onActivityResult and message codes for sdkHandler. The codes only need to
     * be unique within each group, because the switch statements match them exactly.
     */
    private static final int IMAGE_CODE = 0;
    private static final int VIDEO_CODE = 300;
    private static final int HANDLER_SHARE = 600;
    private static final int HANDLER_SAVEPHOTO = 610;
    private static final int SDK_COLECT = 664;
    private static final int SDK_EVENT = 666;
    private static final int SDK_PAY = 667;
    private static final int SDK_LOGIN = 668;
    private static final int SDK_LOGOUT = 669;
    private static final int OBB_SHOW_MSG_FAIL = 670;
    private static final int OBB_SHOW_MSG_UP = 671;
    private static final int sdk_copy = 680;
    private static final int sdk_consume = 700;
    private static final int sdk_query = 710;
    private static final int SDK_SEND_USERDATA = 665;

    /**
     * Built in sdkInitHandleMessage with the no-argument Handler constructor, so it is bound to
     * the main thread's Looper. The static methods that post to it throw NullPointerException if
     * they run before onCreate.
     */
    private static Handler sdkHandler;
    /**
     * A main-thread Handler that removeLaunchImage uses to change the splash view, whichever
     * thread calls it.
     */
    protected static Handler mUIHandler;
    private static boolean sdk_big_package = true;
    /**
     * Full-screen splash image added by createObbBGImage while extraction runs. removeLaunchImage
     * hides it, and onDestroy releases its bitmap.
     */
    private static ImageView m_splash_image;
    /**
     * Every purchase passed to onPurchasesUpdated is appended here, pending ones included.
     * consumeProduct removes entries by SKU as it consumes them.
     */
    public static List<Purchase> paylist = new ArrayList<>();

    /**
     * "google_pay" for a purchase that sdkPay started; queryPurchase sets it to "google_makeup".
     * onPurchasesUpdated reports revenue to AppsFlyer only in the first case, and it sends the
     * value to Lua as "type".
     */
    public static String payState = "google_pay";
    /**
     * count, orderid, itemid and price are written by sdkPay. onPurchasesUpdated reads them for
     * the AppsFlyer event and the Lua result, so they describe the latest sdkPay call.
     */
    public static String count = "";
    public static String orderid = "";
    public static String itemid = "";
    public static String price = "";

    BillingManager mBillingManager;
    private static String defLang = "en";
    String channel = "";
    /**
     * Maps a SKU or pay id to its SkuDetails. It is filled by the SKU query callbacks and cleared
     * before each new query.
     */
    private  HashMap<String,SkuDetails> payMap = new HashMap<>();
    /**
     * A single list reused for each SKU query; sdkPay clears it and puts in the one requested pay
     * id.
     */
    private List<String> skuList = new ArrayList<>();

    //AiHelp SDK 配置
    private final String aihelp_appkey = "YOUR_AIHELP_APP_KEY";
    private final String aihelp_domain = "YOUR_AIHELP_DOMAIN";
    private final String aihelp_appId = "YOUR_AIHELP_APP_ID";

    //AppsFlyer提参
    private final String appflyer_appkey = "YOUR_APPSFLYER_DEV_KEY";

    /**
     * Order matters: the static references and both handlers must exist before checkOBB, because
     * the extraction path posts failure messages to sdkHandler and calls removeLaunchImage through
     * mUIHandler. sdkInit then sets up billing and the tracking SDKs, and after that the device id
     * is computed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        mcontext = this;
        mUIHandler = new Handler();
        sdkInitHandleMessage();//接口监听
        checkOBB();//判断obb 检查obb是否被删除 是否下载完整
        Log.d(TAG_SDK, "AppActivity sdk onCreate(s)");
        sdkInit();
        this.setFullScreenMode();//全屏模式
        // Computed once per creation and cached for jniGetDeviceID.
        deviceid = GetDeviceID();

        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // Reads the "channel" meta-data entry from the manifest. If the key is absent,
            // getString returns null and channel stays "".
            String channelName = appInfo.metaData.getString("channel");
            if(null != channelName){
                channel = channelName;
                this.logUtils("获取渠道配置 ==> "+channel);//获取包中配置的渠道号
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates the BillingManager with a listener for setup, consume and purchase callbacks, then
     * starts the chat help SDK, requests a Firebase instance token (logged only), and starts
     * AppsFlyer with a listener that only logs attribution data. Call it once per activity,
     * because it replaces mBillingManager.
     */
    void sdkInit(){
        // google 收到支付完成回调
        mBillingManager = new BillingManager(this, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
                System.out.println( "google支付初始化完成 onBillingClientSetupFinished");
            }


            @Override
            //消耗回调
            public void onConsumeFinished(BillingResult result, String purchaseToken) {

                System.out.println( "Consumption finished. Purchase token: %s+purchaseToken+result:" + result.getResponseCode());

                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    System.out.println( "Consumption successful. Provisioning.");
                }
                else {
                    System.out.println( "Error while consuming: %1$s:"+ result.getResponseCode());
                }
                System.out.println( "End consumption flow.");

            }


            // For each purchase: adds it to paylist, and if its state is PURCHASED, reports
            // revenue to AppsFlyer when payState is "google_pay". It then builds a JSON result
            // with code 1, the Google order id, the game order id from sdkPay, the token, the
            // original JSON, the signature and payState, and sends it to Lua's sdk_onPayCallBack.
            // PENDING purchases are only logged and sent nowhere.
            @Override
            //支付回调
            public void onPurchasesUpdated(List<Purchase> purchases) {

                System.out.println("支付成功回调 Appactivity:");
                for(Purchase purchase : purchases)
                {

                    // The purchase is added before its state is checked, so pending purchases are
                    // also kept until consumeProduct removes them.
                    paylist.add(purchase);
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                    {
                        /** ----> 服务器验证支付*/
                        if (payState.equals("google_pay")){
                            // 成功（1-购买状态，按照谷歌官方文档，如果有绑定服务器等，需要在这个阶段去回调server进行校验，
                            // 校验成功再开始jsDispatchEvent， 并且再服务端，回调client的参数也需要带上证书，这个应该是为了安全校验而做出的操作）

                            String sku = purchase.getSku();
                            SkuDetails data = payMap.get(sku);

                            // The AppsFlyer event uses the static price, count, itemid and orderid
                            // stored by sdkPay, not values read from the Purchase. The currency is
                            // fixed to JPY.
                            Map<String, Object> eventValue = new HashMap<String, Object>();
                            eventValue.put("af_revenue", price );
                            eventValue.put("af_currency", "JPY");
                            eventValue.put("af_quantity", count);
                            eventValue.put("af_content_id",itemid);
                            eventValue.put("order_id", orderid);
                            eventValue.put("af_receipt_id", orderid);
                            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_purchase", eventValue);
                            System.out.println("AF报送价格-----:" + price);
                        }


                        //支付成功回调初始化
                        JSONObject payResult=new JSONObject();
                        // fastjson's put cannot fail here, but URLEncoder.encode declares
                        // UnsupportedEncodingException. If an exception is caught, the partly
                        // filled object is still sent to Lua.
                        try {
                            payResult.put("code", 1);
                            payResult.put("googleorderid", purchase.getOrderId());
                            payResult.put("orderid", orderid);
                            payResult.put("token", purchase.getPurchaseToken());
                            payResult.put("originaljson", purchase.getOriginalJson());
                            // The signature is URL-encoded with UTF-8, so characters such as "+",
                            // "/" and "=" reach Lua percent-escaped, for example "+" becomes
                            // "%2B".
                            payResult.put("signature", URLEncoder.encode(purchase.getSignature(), "UTF-8"));
                            payResult.put("type", payState);
                            System.out.println("支付成功回调 Appactivity 透传参数---:" + purchase.getDeveloperPayload());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        //支付成功回调 传回lua
                        String data = payResult.toString();
                        // Hands the JSON string to the GL thread, where the Lua bridge call must
                        // run.
                        sdk_onPayCallBack(data);
                        System.out.println("onPurchasesUpdated PurchaseState.PURCHASED :"+purchase.getSku());

                    }
                    else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
                    {
                        //待议（2- 购买状态）
                        System.out.println("onPurchasesUpdated PurchaseState.PENDING :"+purchase.getSku());

                    }
                }
            }
        });

        /**
         aiHelp sdk 初始化
         */
        ELvaChatServiceSdk.init(mActivity, aihelp_appkey, aihelp_domain ,  aihelp_appId);
        // Fixes the chat help SDK language to "ja", whatever the device locale.
        ELvaChatServiceSdk.setSDKLanguage("ja");

        /**
         *  获取Firebase令牌
         */
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    // On failure, logs the exception and returns. On success the token is printed
                    // and not stored.
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        // Log
                        System.out.println("获取firebase令牌:"+token);
                    }
                });

        /**
         * appsFlyer 广告回调
         */

        // 广告回调接口
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

            // All four conversion callbacks only print what they receive; no attribution data is
            // kept.
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                //媒体来源、广告系列标识等
                System.out.println("onInstallConversionDataLoaded:"+conversionData.toString());
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                System.out.println("onInstallConversionFailure:"+errorMessage);

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                System.out.println("onAppOpenAttribution:"+conversionData.toString());
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                System.out.println("onAttributionFailure:"+errorMessage.toString());

            }
        };

        //AppsFlyer配置
        AppsFlyerLib.getInstance().init(appflyer_appkey, conversionDataListener, getApplicationContext());
        // startTracking comes after init so that the dev key and conversion listener are already
        // registered when tracking begins.
        AppsFlyerLib.getInstance().startTracking(this.getApplication());

    }

    /**
     * Queries SKU details of the given type for the given ids. On success with a non-empty list it
     * rebuilds payMap keyed by each SKU and shows the SKU ids in a toast.
     */
    private void handleManagerAndUiReady(final String  skuType,List<String> list) {

        mBillingManager.querySkuDetailsAsync(skuType,list,new SkuDetailsResponseListener() {
            @Override
            //查询回调
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                System.out.println("获取计费点回调----:"+(skuDetailsList == null ? 0 : skuDetailsList.size()));

                // A non-OK response only logs and leaves payMap as it was.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    System.out.println("Unsuccessful query for type: %s " + skuType);
                    System.out.println("Unsuccessful query for Error code: %s"+ billingResult.getResponseCode());
                } else //成功获取计费点回调
                {

                    //计费点为空
                    if (skuDetailsList == null || skuDetailsList.size() <= 0)
                    {
                        // An empty or null list returns before the clear, so the earlier payMap
                        // contents remain.
                        return;
                    }

                    // Cleared before refilling, so SKUs missing from this response drop out of the
                    // map.
                    payMap.clear();
                    StringBuilder str = new StringBuilder();
                    for (SkuDetails skuDetails: skuDetailsList)
                    {
                        System.out.println("获取到了计费点信息---:"+skuDetails.getSku());
                        payMap.put(skuDetails.getSku(),skuDetails);
                        // Ids are appended with no separator, so "gem_a" and "gem_b" appear in the
                        // toast as "gem_ag em_b" would not; they appear as "gem_agem_b".
                        str.append(skuDetails.getSku());
                    }

                    if (!str.equals(""))
                    {
                        Toast.makeText(mActivity,str,Toast.LENGTH_SHORT).show();

                    }

                }
            }
        });
    }

    //调用google支付
    void sdkPay(String data){

        // data is a JSON object from Lua. String.valueOf turns a missing key into the text "null",
        // so, for example, a request without "price" stores "null" in price and AppsFlyer later
        // receives that.
        Map map = JSON.parseObject(data);
        String serverId = String.valueOf(map.get("serverId"));//游戏服务器的ID
        String itemid = String.valueOf(map.get("itemid"));//游戏中的商品id
        String orderId = String.valueOf(map.get("orderId"));
        String roleId = String.valueOf(map.get("roleId"));//游戏中用户id
        String roleName = String.valueOf(map.get("roleName"));//游戏中的用户名称
        String payId = String.valueOf(map.get("payId"));
        // count and price go into the static fields that onPurchasesUpdated reads for the
        // AppsFlyer event.
        count = String.valueOf(map.get("count"));//批量购买数量数量
        price = String.valueOf(map.get("price"));


        Log.d(TAG_SDK, "TAG_SDK serverId = " + serverId);
        Log.d(TAG_SDK, "TAG_SDK itemId = " + itemid);
        Log.d(TAG_SDK, "TAG_SDK orderId = " + orderId);
        Log.d(TAG_SDK, "TAG_SDK roleId = " + roleId);
        Log.d(TAG_SDK, "TAG_SDK roleName = " + roleName);
        Log.d(TAG_SDK, "TAG_SDK payId = " + payId);
        Log.d(TAG_SDK, "TAG_SDK count = " + count);
        // These write the static itemid and orderid fields that the purchase callback puts into
        // the AppsFlyer event and the Lua result.
        this.itemid = itemid;
        this.orderid = orderId;

        if(mBillingManager == null && mBillingManager.getBillingClientResponseCode() <= -1){

            Toast.makeText(mActivity,"google not set up!",Toast.LENGTH_SHORT).show();
            return;
        }


        // Only the payId is queried; itemid is used for tracking and is not passed to billing.
        skuList.clear();
        skuList.add(payId);
        //内购商品
        payMap.clear();
        // Runs an INAPP query for the payId. When the response is OK and non-empty, each returned
        // SkuDetails is stored under payId and starts a purchase flow that carries orderId. The
        // result of the purchase arrives later in onPurchasesUpdated, not here.
        mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, this.skuList, new SkuDetailsResponseListener() {

            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                System.out.println("获取计费点回调列表大小----:"+(skuDetailsList == null ? 0 : skuDetailsList.size())  );

                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    System.out.println("Unsuccessful query for Error code: %s"+ billingResult.getResponseCode());
                } else
                {
                    //成功获取计费点回调
                    if (skuDetailsList != null)
                    {
                        if (skuDetailsList.size() > 0) {

                            for (SkuDetails skuDetails : skuDetailsList) {

                                // Reset on every purchase start, so a later purchase counts as
                                // live even after an earlier queryPurchase.
                                payState = "google_pay";

                                payMap.put(payId,skuDetails);

                                System.out.println("获取计费点回调id----:"+skuDetails.getSku() +" 订单号:"+ orderId );

                                mBillingManager.initiatePurchaseFlow(skuDetails, orderId);
                            }
                        }
                        else
                        {
                            // An OK response with no details means the store does not know payId;
                            // the toast shows that id.
                            Toast.makeText(mActivity,"pay id config error  "+payId,Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    //点击复制
    void copyStrLabel(final String data){
        // Clipboard and toast calls are moved to the UI thread. Any exception is swallowed, so the
        // caller gets no report of failure.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try  {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Label", data);
                    cm.setPrimaryClip(clipData);
                    Toast.makeText(mActivity,"クリップボードにコピーしました" ,Toast.LENGTH_SHORT).show();

                } catch (Exception ignored) { }
            }
        });
    }

    //执行消耗
    void consumeProduct(String sku){

        // Consumes every purchase in paylist whose SKU equals sku, and removes each one from
        // paylist when its consume is requested.
        System.out.println("consumeProduct--1111-:"+sku);

        if(mBillingManager == null && mBillingManager.getBillingClientResponseCode() <= -1){
            Toast.makeText(mActivity,"google not set up!",Toast.LENGTH_SHORT).show();
            return;
        }

        System.out.println("consumeProduct--2222-:"+sku);

        // An empty list means there is nothing to consume, for example after a restart, because
        // paylist lives only in memory.
        if (paylist.size()<= 0){
            return;
        }

        System.out.println("consumeProduct--3333-:"+paylist.size());

        // Goes backwards so that remove(i) shifts only entries already visited. With [A, B, A] and
        // sku A: i=2 is removed, i=1 is kept, i=0 is removed, leaving [B].
        for(int i = paylist.size()-1; i >= 0; i--)
        {
            Purchase purchase = paylist.get(i);

            if (purchase.getSku().equals(sku))
            {
                System.out.println("开始消耗商品----:"+i+purchase.getSku());
                // The consume is asynchronous; its result arrives in onConsumeFinished after the
                // entry has already left paylist.
                mBillingManager.consumeAsync(purchase);
                paylist.remove(i);
            }
        }
    }

    //安卓 补单
    void queryPurchase(){
        // Asks the BillingManager for purchases already owned. Setting payState to "google_makeup"
        // first means that purchases reported to onPurchasesUpdated afterward, until the next
        // sdkPay, skip AppsFlyer revenue and reach Lua with that type.
        System.out.println("queryPurchase------:"+mBillingManager.getBillingClientResponseCode());


        if(mBillingManager == null && mBillingManager.getBillingClientResponseCode() <= -1){

            Toast.makeText(mActivity,"google not set up!",Toast.LENGTH_SHORT).show();
            return;
        }
        System.out.println("queryPurchase------请求漏单-:");
            payState = "google_makeup";
            mBillingManager.queryPurchases();
     }


    /**
     * Builds the main-thread dispatcher that turns each message code into a call. It needs
     * mActivity to be set first; otherwise sdkHandler stays null and every later post throws.
     */
    public  void sdkInitHandleMessage () {
        if (mActivity != null) {

            sdkHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    // A null msg.obj is skipped for share, pay, copy and consume.
                    // HANDLER_SAVEPHOTO passes obj on without checking, and jniSavePhoto already
                    // rejects null.
                    switch (msg.what) {
                        case HANDLER_SHARE:
                            if (msg.obj != null) {
                                share((String) msg.obj);

                            }
                            break;
                        case HANDLER_SAVEPHOTO:
                            authorizePhoto(msg.obj);
                            break;
                        case SDK_PAY://支付接口
                            Log.d(TAG_SDK, "TAG_SDK msg.obj = " + msg.obj);
                            if (msg.obj != null) {
                                sdkPay((String) msg.obj);

                            }
                            break;
                        case SDK_LOGIN:
                            setSdkLogin();

                            break;
                        case SDK_LOGOUT:
                            Log.d(TAG_SDK, "AppActivity sdk 客户端请求 SDK_LOGOUT ");
                            sdkLogout();//登出回调预留
                            break;
                        // An extraction failure hides the splash and shows the message. Unless
                        // test_obb is set, it then finishes the activity and ends the process 3500
                        // ms later, long enough for the short toast to show.
                        case OBB_SHOW_MSG_FAIL://obb下载失败
                            Log.d(TAG_SDK, "AppActivity obb OBB_SHOW_MSG_FAIL ");
                            removeLaunchImage();
                            Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();

                            if (!test_obb) {
                                Handler handle_exit = new Handler();
                                handle_exit.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mActivity.finish();
                                        System.exit(0);
                                    }
                                }, 3500);
                            }

                            break;
                        // Only shows obj as a long toast. No code in this class posts this code.
                        case OBB_SHOW_MSG_UP://obb 下载成功 提示

                            Log.d(TAG_SDK, "AppActivity obb OBB_SHOW_MSG_UP ");

                            Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();

                            break;
                        // The log text is copied from the OBB case; the action is a clipboard copy
                        // of obj.
                        case sdk_copy://点击复制
                            Log.d(TAG_SDK, "AppActivity obb OBB_SHOW_MSG_UP ");
                            if (msg.obj != null) {
                                copyStrLabel((String) msg.obj);

                            }
                            break;
                        case sdk_consume://执行消耗接口
                            if (msg.obj != null) {
                                consumeProduct((String) msg.obj);

                            }
                            break;
                        // Needs no payload; it runs the restore query described in queryPurchase.
                        case sdk_query://补单接口
                            queryPurchase();
                            break;
                        default:
                            break;
                    }

                }
            };
        }
    }

    /**
     * Posts SDK_LOGIN, which runs setSdkLogin on the main thread. The message carries no data.
     */
    public static void callSDKLogin(){
        //通知sdk登录操作
        Message msg = new Message();
        msg.what =  SDK_LOGIN;
        sdkHandler.sendMessage(msg);
    }

    /**
     * Posts SDK_LOGOUT, which runs sdkLogout on the main thread.
     */
    public static void  callSdkLogout(){
        System.out.println("sdk callSdkLogoutLon:");
        Message msg = new Message();
        msg.what = SDK_LOGOUT;
        sdkHandler.sendMessage(msg);
    }

    /**
     * Lua calls this on the GL thread. Posting to sdkHandler moves sdkPay, and the billing calls
     * it makes, onto the main thread. str is the JSON that sdkPay parses.
     */
    public static void  callSDKPay(String str){
        //通知sdk支付操作

        System.out.println("callSDKPay-----:"+str);

        Message msg = new Message();
        msg.what = SDK_PAY;
        msg.obj = str;
        Log.d(TAG_SDK, "msg = " + msg.obj);
        sdkHandler.sendMessage(msg);
    }




    /**
     * Parses the role data and maps actionid to an event name: 200 level up, 210 role created, 220
     * login, 230 logout. A missing or non-numeric "level" makes parseInt throw
     * NumberFormatException before anything else happens.
     */
    public static void callSendBaseData(String str){
        //用户信息
        System.out.println("callSendData:"+str);

        Map map = JSON.parseObject(str);
        String actionid = String.valueOf(map.get("actionid"));//动作编号
        Integer level = Integer.parseInt(String.valueOf(map.get("level")));//等级，如果没有对应的等级，填0
        String nickname = String.valueOf(map.get("username"));//当前角色名称
        String serverid =  String.valueOf(map.get("severid"));//游戏服ID
        String roleid = String.valueOf(map.get("roleid"));//当前角色ID
        String servername = String.valueOf(map.get("servername"));//游戏区服名称


        // The work runs on the UI thread and reads actionid, which the inner class captures.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {

                String facebookEvent = "";
                Boolean needUpload = false;


                if (actionid.equals("200")) //等级刷新
                {
                    facebookEvent = "roleUp";
                }
                else if (actionid.equals("210")) {  //角色创建
                    // Of the four, only role creation and login set needUpload.
                    needUpload = true;
                    facebookEvent = "createRole";
                }
                else if (actionid.equals("220")) { //登录游戏
                    needUpload = true;
                    facebookEvent = "login";
                }
                else if (actionid.equals("230")) { //退出游戏
                    facebookEvent = "logout";
                }


                if (facebookEvent.equals(""))
                {
                }
            }
        });

    }
    /**
     * 打点记录
     * @param str
     */

    public static void callRecordDevicePoint(String str){
        // A null string is ignored. Otherwise "step" must be present and numeric, or parseInt
        // throws.
        if(str == null){
            return ;
        }
        System.out.println("callRecordDevicePoint:"+str);
        Map map = JSON.parseObject(str);
        Integer step = Integer.parseInt(String.valueOf(map.get("step")));
    }
    /**
     * Runs the Lua global sdk_onloginCallBack with data on the GL thread, where the Lua state is
     * used.
     */
    public void sdk_onloginCallBack(final String data){
            //回调传入lua
            mcontext.runOnGLThread(new Runnable() {
                @Override
                public void run() {

                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("sdk_onloginCallBack",data);
                }
            });
    }

    /**
     * Note that the Lua function name is sdk_onLoginOutCallBack, which differs from this method's
     * name.
     */
    public void sdk_onlogoutCallBack(final String data){
            //回调传入lua
            mcontext.runOnGLThread(new Runnable() {
                @Override
                public void run() {

                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("sdk_onLoginOutCallBack",data);
                }
            });
    }

    /**
     * Delivers the purchase JSON built in onPurchasesUpdated to the Lua global sdk_onPayCallBack
     * on the GL thread.
     */
    public void sdk_onPayCallBack(final String data){
            //回调传入lua
            mcontext.runOnGLThread(new Runnable() {
                @Override
                public void run() {

                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("sdk_onPayCallBack",data);
                }
            });
    }


    /**
     * Every path ends in GetDeviceID, whether or not permission is granted, and its return value
     * is discarded. READ_PHONE_STATE is requested only when neither check passes.
     */
    private void authorGetDeviceID() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
                && XXPermissions.isHasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            //sdk版本 4.1 以下
            GetDeviceID();
        } else if (XXPermissions.isHasPermission(this, Permission.Group.STORAGE)) {
            GetDeviceID();
        } else {
            //没有获取权限 则申请
            XXPermissions.with(this).permission(Manifest.permission.READ_PHONE_STATE)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            GetDeviceID();
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            GetDeviceID();
                        }

                    });
        }
    }

    /**
     * Builds an identifier from the telephony device id, a Build-derived digit string, ANDROID_ID
     * and the Wi-Fi MAC, and returns the MD5 of that text as 32 uppercase hex characters. A
     * SecurityException or an empty value leaves that part as "", so the digest still forms
     * without permission.
     */
    private String GetDeviceID() {

        String DeviceID = null;
        try {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            DeviceID = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            //为空或为""
            DeviceID = (DeviceID == null || "".equals(DeviceID)) ? "" : DeviceID;
        }

        // "35" followed by 13 digits, each the length of a Build field mod 10. For example, a
        // MODEL of "Pixel 4" has length 7 and adds the digit 7; a BRAND of length 10 adds 0.
        String Rom = "35"
                + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10)
                + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10);
        // Java string concatenation turns a null ANDROID_ID into the text "null" in ID.
        String androidid = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        String wlanMAC = "";
        try {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wlanMAC = wm.getConnectionInfo().getMacAddress();
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            wlanMAC = (wlanMAC == null || "".equals(wlanMAC)) ? "" : wlanMAC;
        }

        // The parts are joined with no separator, in this fixed order. Changing the order or any
        // part changes every device's id.
        String ID = DeviceID + Rom + androidid + wlanMAC;

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        messageDigest.update(ID.getBytes(), 0, ID.length());
        byte[] md5Bytes = messageDigest.digest();
        String tmpString = "";
        // Each byte becomes two hex digits. Byte 0x0A gives tmp 10, which is at most 0xF, so "0"
        // is added and then "a", giving "0a". Sixteen bytes give 32 characters, which are
        // uppercased at the end.
        for (int i = 0; i < md5Bytes.length; i++) {
            int tmp = (md5Bytes[i] & 0xFF);
            // 单个十六进制位补0
            if (tmp <= 0xF) {
                tmpString += "0";
            }
            tmpString += Integer.toHexString(tmp);
        }
        return tmpString.toUpperCase();
    }


    /**
     * Despite the name, no dialog appears; showExitDialog finishes the activity and ends the
     * process.
     */
    public static void jniExitGame(){
        System.out.println("jniExitGame0  :");
        showExitDialog();
        System.out.println("jniExitGame1  :");

    }

    /**
     * "1" turns multi-touch on and any other number turns it off. A null string is ignored, and
     * text that is not a number throws NumberFormatException.
     */
    public static void jniSetMultipleTouch( String state) {
        if(state == null){
            return ;
        }
        int i = Integer.parseInt(state);//为1是开启多点触摸
        System.out.println("jniSetMultipleTouch---1111---:"+i);

        boolean  data = true;
        if (i == 1){
            data =  true;
        }else{
            data =  false;
        }

        System.out.println("jniSetMultipleTouch----22222--:"+data);

        // The static context is the running Cocos2dxActivity, so the cast reaches its GL surface
        // view.
        final Context context = Cocos2dxActivity.getContext();
        ( (Cocos2dxActivity)context).getGLSurfaceView().setMultipleTouchEnabled(data);
    }


    /**
     * Runs on the UI thread: finishes the activity, then System.exit(0) ends the process, so no
     * later lifecycle step can be relied on.
     */
    private static void showExitDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                System.out.println("showExitDialog0  :");
                mActivity.finish();
                System.exit(0);
            }
        });
    }

    //全屏模式
    private void setFullScreenMode() {
        // Hides the navigation and status bars and hides the action bar if there is one. Each part
        // is skipped when its view is null.
        View decorView = getWindow().getDecorView();

        if (decorView != null) {
            // SYSTEM_UI_FLAG_IMMERSIVE keeps the bars hidden until the user swipes from an edge.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }
    }

    /**
     * Back is never handled by Android here. It is passed to the Lua global
     * java_onKeyBackDownCallBack with "100", and returning true stops the default finish. Lua
     * decides what back does, for example by calling jniExitGame.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // queueEvent already runs on the GL thread, and runOnGLThread queues the Lua call once
            // more on that same thread.
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                public void run() {
                    System.out.println("onKeyDown  :"+100);

                    mcontext.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {

                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("java_onKeyBackDownCallBack", "100");
                        }
                    });

                }
            });
            return true;
        }
        // Every other key keeps the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Background music resumes before super.onResume, and onPause pauses it after super.onPause.
     */
    @Override
    protected void onResume() {
        System.out.println("onResume -------------");

            Cocos2dxHelper.resumeBackgroundMusic();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("onPause -------------");

            Cocos2dxHelper.pauseBackgroundMusic();
    }

    /**
     * The BillingManager is destroyed before super so that its connection closes while the
     * activity still exists. The splash bitmap is then released.
     */
    @Override
    protected void onDestroy() {
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
        super.onDestroy();
        if (m_splash_image != null) {
            m_splash_image.setImageBitmap(null);
        }

    }

    /**
     * Returns at once when there is no Intent or no URI. For IMAGE_CODE and VIDEO_CODE it only
     * logs the URI path and string; other codes do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
        {
            return;
        }

        Uri uri  = data.getData();

        if (uri == null)
        {
            return;
        }

        // 处理返回的file://uri
        switch (requestCode) {
            case IMAGE_CODE:
                System.out.println("IMAGE_CODE---1--:"+uri.getPath());

                System.out.println("IMAGE_CODE--2---:"+uri.toString());

                break;
            case VIDEO_CODE:

                System.out.println("VIDEO_CODE---1--:"+uri.getPath());

                System.out.println("VIDEO_CODE---2--:"+uri.toString());

                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Builds the standard expansion-file location: external storage, then
     * Android/obb/<package>/main.<versionCode>.<package>.obb. For package com.example.game at
     * versionCode 13 this ends in main.13.com.example.game.obb. Returns null if the package lookup
     * fails.
     */
    public String getObbFilePath(Context context) {
        Log.d(TAG_OBB, "AppActivity OBB getObbFilePath");
        String path = null;
        if (test_obb) {//测试时读取指定路径的文件
            path = "/data/data/com.game.ygzz.gp/files/Download/update_Branch_360/internal_600/main.13.com.game.ygzz.gp.obb";
        } else {
            try {
                path = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Android/obb/"
                        + context.getPackageName()
                        + File.separator
                        + "main."
                        + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode
                        + "."
                        + context.getPackageName()
                        + ".obb";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Finds the expansion file and unzips it into GAME_MEMORY_PATH. A null path or a missing file
     * posts OBB_SHOW_MSG_FAIL, which closes the app after a delay unless test_obb is set. A null
     * context only logs and returns.
     */
    public void unZipObb(Context context) {//obb 解压
        Log.d(TAG_OBB, "AppActivity OBB unZipObb()");
        if (context == null) {
            Log.d(TAG_OBB, "AppActivity OBB context == null");
            return;
        }
        try {
            String path = this.getObbFilePath(context);
            Log.d(TAG_OBB, "AppActivity OBB path = " + path);
            if (path == null) {
                Log.d(TAG_OBB, "AppActivity OBB 下载obb文件获取路径失败 提示重新下载APK");
                Message msg = new Message();
                msg.what = OBB_SHOW_MSG_FAIL;
                msg.obj = "経路が誤って、再びゲームをダウンロードする!";
                sdkHandler.sendMessage(msg);
                return;
            }
            File src = new File(path);

            if (!src.exists()) {
                Log.d(TAG_OBB, "AppActivity OBB 下载obb文件失败 提示重新下载APK");
                Message msg = new Message();
                msg.what = OBB_SHOW_MSG_FAIL;
                msg.obj = "過ちをダウンロードして再ダウンロードゲーム!";
                sdkHandler.sendMessage(msg);
            } else {

                // mkdirs runs only when the directory is missing; both branches then call unZip
                // with the same arguments.
                File dest = new File(GAME_MEMORY_PATH);
                if (!dest.exists()) {
                    dest.mkdirs();
                    unZip(src, dest.getAbsolutePath());//开始解压obb
                } else {
                    Log.d(TAG_OBB, "AppActivity OBB 目录已创建");
                    unZip(src, dest.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            removeLaunchImage();
        }
    }

    //提取数据到指定文件夹
    public void unZip(File zipFile, String destDirectory) {//解压obb
        // Streams each entry of the zip into destDirectory. When every entry has been written, it
        // records completion and hides the splash. Any exception closes the streams, hides the
        // splash and posts OBB_SHOW_MSG_FAIL. Files extracted before the failure stay on disk.
        Log.d(TAG_OBB, "AppActivity OBB unZip1 = " + destDirectory);
        Log.d(TAG_OBB, "AppActivity OBB unZip2 = " + zipFile);
        ZipInputStream zipInputStream = null;
        FileOutputStream out = null;
        try {
            destDirectory = this.createDirectoryIfNeeded(destDirectory);
            // A trailing separator is added, so a sibling folder such as internal_6000 cannot pass
            // the prefix test for internal_600.
            String destCanonicalPath = new File(destDirectory).getCanonicalPath() + File.separator;
            zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
            //得到zip文件中的每个文件
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                //得到文件中的每个文件名
                String fileName = zipEntry.getName();
                // Every entry must resolve inside the destination. A name such as "../x" resolves
                // above it, throws IOException and ends in the failure branch.
                if (!new File(destDirectory, fileName).getCanonicalPath().startsWith(destCanonicalPath)) {
                    throw new IOException("OBB entry outside " + destDirectory + ": " + fileName);
                }
                File file = null;
                if (zipEntry.isDirectory()) {
                    //得到原文件名的字符长度
                    int len = fileName.length();
                    //得到文件夹名字
                    String dirName = fileName.substring(0, len - 1);
                    file = new File(destDirectory + File.separator + dirName);
                    file.mkdirs();
                } else {
                    file = new File(destDirectory + File.separator + fileName);
                    // Entries can appear before their parent directory entry, so the parent is
                    // created first.
                    this.createDirectoryIfNeeded(file.getParent());
                    file.createNewFile();
                    out = new FileOutputStream(file);
                    // Copies in 2048-byte chunks until read returns -1 at the end of the current
                    // entry, then closes that entry's file.
                    byte[] buffer = new byte[2048];
                    int readLen = 0;
                    while ((readLen = zipInputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, readLen);
                        out.flush();//清空缓冲区的数据写入
                    }
                    out.close();//关闭文件
                }
            }
            zipInputStream.close();//关闭流

            if (!test_obb){
                // Writing "" in append mode creates the record file if needed. Its existence, not
                // its content, is what checkOBB checks on the next start.
                memoryWrite("");//obb 解压完成时写入完成记录
            }
            removeLaunchImage();

        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (out != null) out.close();
                if (zipInputStream != null) zipInputStream.close();
            } catch (IOException ignored) {
            }
            removeLaunchImage();
            Log.d(TAG_OBB, "AppActivity OBB 下载obb文件失败 提示重新下载APK");
            Message msg = new Message();
            msg.what = OBB_SHOW_MSG_FAIL;
            msg.obj = "だしぬけに異常をゲームのダウンロード!";
            sdkHandler.sendMessage(msg);
        }
    }

    /**
     * 判断指定路径的文件是否已经存在
     * 如果文件夹不存在,就创建这个文件夹路径
     */
    public static String createDirectoryIfNeeded(String destDirectory) {
        // The result of mkdirs is not checked, and the argument is returned unchanged, so the
        // caller learns nothing about success.
        File file = new File(destDirectory);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        return destDirectory;
    }

    /*读取完成记录，不存在时返回null*/
    public String memoryRead() {
        // Reads the whole record file in 1024-byte chunks. A missing file throws
        // FileNotFoundException, which is caught, so null means "no record" and "" means an empty
        // record.
        try {
            FileInputStream in = openFileInput(GAME_MEMORY_FILE);
            byte[] buff = new byte[1024];
            StringBuilder builder = new StringBuilder();
            while (true) {
                int n = in.read(buff);
                if (n == -1) {
                    break;
                }
                String s = new String(buff, 0, n);
                builder.append(s);
            }
            in.close();
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /*写入完成文件*/
    public void memoryWrite(String mString) {
        // A null string is ignored. Opening in MODE_APPEND keeps earlier content, and an empty
        // write still creates the file.
        Log.d(TAG_OBB, "AppActivity OBB memoryWrite");
        if (mString == null) {
            return;
        }

        try {
            //以追加模式写入完成文件
            FileOutputStream out = openFileOutput(GAME_MEMORY_FILE, Context.MODE_APPEND);
            out.write(mString.getBytes());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            removeLaunchImage();
        }
    }

    /**
     * Any non-null read, including "", counts as finished extraction and skips all work. Without a
     * record, it shows the splash and, 1500 ms later, runs unZipObb on the GL thread.
     */
    public void checkOBB() {

        String memory = memoryRead();
        if (memory != null) {
            Log.d(TAG_OBB, "AppActivity OBB 文件存在"+memory);
        }
        if (memory != null) {
            Log.d(TAG_OBB, "AppActivity OBB 文件存在");
        } else {

            Log.d(TAG_OBB, "AppActivity OBB 文件不存在");

            if (sdk_big_package)
            {
                // The splash is added at once, so it covers the screen during the delay and the
                // extraction.
                createObbBGImage();
                //延迟1500毫秒调用
                Handler handler = new Handler();
                // The delayed Runnable runs on the main thread and hands the extraction to the GL
                // thread; the main thread is not blocked while unzipping.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mcontext.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                unZipObb(Cocos2dxActivity.getContext());
                            }
                        });
                    }
                }, 1500);
            }
        }
    }
    /**
     * 移除启动图片显示
     */
    public static void removeLaunchImage() {

        // Posted through mUIHandler because view changes must happen on the main thread, while
        // callers include the GL-thread extraction path. Nothing happens if the splash was never
        // made.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (m_splash_image != null) {
                    if (m_splash_image.getVisibility() != View.GONE)
                        m_splash_image.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Loads res/obb_bg.png from assets and adds it as a full-screen, center-cropped overlay. If
     * the asset cannot be read, it returns null; m_splash_image then still refers to a view that
     * was never added.
     */
    protected ImageView createObbBGImage() {
        m_splash_image = new ImageView(this);
        try {
            InputStream in = getContext().getAssets().open("res/obb_bg.png");
            Bitmap bm = BitmapFactory.decodeStream(in);
            in.close();
            m_splash_image.setImageBitmap(bm);
            m_splash_image.setVisibility(View.VISIBLE);
            m_splash_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (m_splash_image != null){
                addContentView(m_splash_image, new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT));
            }
            return m_splash_image;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  null;
    }

    //调用第三方SDK分享功能
    void share(String data) {

        // data is a JSON object with "image", a local file path, and "text". Missing keys become
        // the text "null".
        Map map = JSON.parseObject(data);
        String imagepath = String.valueOf(map.get("image"));
        String explain = String.valueOf(map.get("text"));

        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(explain);
        shareParams.setImagePath(imagepath);

        // Sharing always goes to Twitter; the listener only logs errors and cancels.
        Platform platform = ShareSDK.getPlatform(Twitter.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
            // 回调信息，可以在这里获取详细的分享列表和状态信息
            @Override
            public void onError(Platform platform, int error, Throwable throwable) {
                System.out.println("onError:"+error);

            }

            @Override
            public void onComplete(Platform platform, int i, HashMap hashMap) {
                //防止在子线程吐丝
                System.out.println("onComplete 1111==---:"+i);

                // onComplete may run off the main thread, so the success toast is posted to the UI
                // thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity,"分かち合いの成功",Toast.LENGTH_SHORT).show();
                    }
                });
                System.out.println("onComplete 2222----:"+i);

            }

            @Override
            public void onCancel(Platform platform, int i) {
                System.out.println("onComplete:"+i);
            }

        });
        // 执行图文分享
        platform.share(shareParams);
    }


    /**
     * Both checks call savePhoto when storage permission is held. Otherwise permission is
     * requested, and a denial drops the request without telling Lua.
     */
    void authorizePhoto(Object object){
        //版本号
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
                && XXPermissions.isHasPermission(this, Permission.Group.STORAGE)) {
            //Android系统版本号 4.1以前
            savePhoto(object);
        }
        else if (XXPermissions.isHasPermission(this, Permission.Group.STORAGE)){
            savePhoto(object);
        }
        else {
            XXPermissions.with(this)
                    .permission(Permission.Group.STORAGE)// 申请多个权限
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {

                                // Runs after the user grants storage permission; object is the
                                // JSON string passed to jniSavePhoto.
                                savePhoto(object);
                        }
                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                        }
                    });
        }
    }

    /**
     * Runs on the UI thread. path and filename are joined directly, so path needs a trailing
     * separator: "/sdcard/Pictures/" with "a.png" gives "/sdcard/Pictures/a.png". An existing
     * image is decoded, rewritten in place as JPEG at quality 90 and added to the MediaStore; then
     * a media scan is requested and a toast shown.
     */
    void savePhoto(Object object){

        final String photoJson = object.toString();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Map map = JSON.parseObject(photoJson);
                String path = String.valueOf(map.get("path")); //绝对路径
                String filename = String.valueOf(map.get("filename")); //名字

                File photoFile = new File(path + filename);
                if (photoFile.exists()){
                    System.out.println("文件存在:"+path+filename);
                    Bitmap bitmap = BitmapFactory.decodeFile(path + filename);

                    // A file that BitmapFactory cannot decode returns early, with no scan and no
                    // toast.
                    if (bitmap == null){
                        System.out.println("文件转码失败:"+path+filename);
                        return;
                    }
                    else
                    {
                        System.out.println("可读写路径:"+Environment.getExternalStorageDirectory().getAbsolutePath());
                        // The output overwrites photoFile, the same file that was just decoded, so
                        // the original encoding is replaced by JPEG.
                        try (FileOutputStream out = new FileOutputStream(photoFile)) {
                            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                                out.flush();
                                out.close();
                                MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), photoFile.getAbsolutePath(), filename, null);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
                else
                {
                    System.out.println("文件不存在:"+path+filename);
                    return;
                }


                // Reached whenever the file existed and decoded, even if compress returned false.
                mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(photoFile)));
                Toast.makeText(mActivity,"システムに保存してアルバム",Toast.LENGTH_SHORT).show();


            }
        });

    }



    private void showToast(String log) {
        Toast.makeText(this, log, Toast.LENGTH_SHORT).show();
    }

    private void logUtils(String log){
        Log.d(TAG, log);
    }

    private void showShareSelectDialog(final int customerID, final int orderID) {

    }


    private void showToastUtils(String s){
    }


    void sdkLogout(){
    }

    void setSdkLogin() {

    }

    /**
     * Returns null for null input; otherwise returns fastjson's parsed object, which is a Map.
     */
    public static Map stringToMap(String s){
        if(s == null){
            return null;
        }
        return JSON.parseObject(s);
    }

    /**
     * Resumes the Cocos2d-x helper and the GL surface view of the running activity.
     */
    public static void gameResume(){
        Cocos2dxHelper.onResume();
        final Context context = Cocos2dxActivity.getContext();
        ( (Cocos2dxActivity)context).getGLSurfaceView().onResume();
    }
    /**
     * Returns the app label, or null if the package lookup fails.
     */
    private String getAppName() {
        String appName = null;
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }


    //调用登陆接口
    public static void  jniLogin(String str){
        // Only logs the request.
        System.out.println("jniLogin:"+str);
    }

    //调用退出接口
    public static void  jniLogout(String str){
        // Logs the request, then posts an empty Runnable to the UI thread.
        System.out.println("jniLogout:"+str);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    //记录用户数据
    public static void  jniSetUserExtData(String str){
        // Maps the known action codes to AppsFlyer event names and sends the role data with them.
        // Any other code is sent unchanged as the event name, so "230" produces an event named
        // "230".
        System.out.println("jniSetUserExtData:"+str);
        Map map = JSON.parseObject(str);
        String actionid = String.valueOf(map.get("actionid"));//动作编号

        System.out.println("AF报送打点----:"+actionid);


        //AF事件打点
        if (actionid.equals("200")) //等级刷新
        {
            actionid = "af_level_achieved";
        }
        else if (actionid.equals("210")) {  //角色创建
            actionid = "af_complete_registration";
        }
        else if (actionid.equals("220")) { //登录游戏
            actionid = "af_login";
        }
        else if (actionid.equals("240")) { //付费成功
            actionid = "af_purchase";
        }

        //事件参数
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Missing keys become the text "null" in the event values.
        eventValue.put("af_customer_user_id", String.valueOf(map.get("roleid")));
        eventValue.put("af_param_1", String.valueOf(map.get("username")));
        eventValue.put("af_level", String.valueOf(map.get("level")));
        eventValue.put("af_score", String.valueOf(map.get("balance")));

        //发送af获取上报数据
        AppsFlyerLib.getInstance().trackEvent(mActivity, actionid, eventValue);
    }

    //记录埋点数据
    public static void  jniSendBIData(String str){
        // Parses family and genus into a one-entry map keyed by genus, then posts an empty
        // Runnable to the UI thread.
        System.out.println("jniSendBIData:"+str);
        Map map = JSON.parseObject(str);
        String family = String.valueOf(map.get("family"));//系统
        String genus = String.valueOf(map.get("genus"));//登录类型

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(genus, family);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    //调用分享接口
    public static void jniShare(String data) {
        // Posts the share JSON to sdkHandler, so share runs on the main thread.
        Message msg = new Message();
        msg.what = HANDLER_SHARE;
        msg.obj = data;
        sdkHandler.sendMessage(msg);
    }

    public static  void jniLocalPush(String arg1){

    }
    //调用保存图片文件
    public static void jniSavePhoto(String data){
        // A null is refused here because the HANDLER_SAVEPHOTO case does not check obj.
        if(data == null){
            return;
        }
        Message msg = new Message();
        msg.what =  HANDLER_SAVEPHOTO;
        msg.obj = data;
        sdkHandler.sendMessage(msg);
    }

    //获取设备ID
    public static String jniGetDeviceID(){
        // Returns the cached id without recomputing it; "0" before onCreate.
        return deviceid;
    }

    public static void callCollectInfo(String log){

    }

    //复制
    public static void copyStr(String str){
        // A null str is passed on, and the handler then skips it.
        Message msg = new Message();
        msg.what =  sdk_copy;
        msg.obj = str;
        sdkHandler.sendMessage(msg);
    }
    //消耗
    public static void jniConsumeProduct(String sku){
        // sku must equal Purchase.getSku() of an entry in paylist to be consumed.
        System.out.println("jniConsumeProduct-------"+sku);

        Message msg = new Message();
        msg.what =  sdk_consume;
        msg.obj = sku;
        sdkHandler.sendMessage(msg);
    }


    //补单
    public static void jniqueryPurchases(){

        // Posts sdk_query so that queryPurchase runs on the main thread.
        Message msg = new Message();
        msg.what =  sdk_query;
        sdkHandler.sendMessage(msg);
    }

    //设置AI客服信息
    public static void setAIPlayerInfo(String str){
        // Passes the role name, server id and role id to the chat help SDK and sets a fixed
        // display name; servername is parsed but not passed on. Keys missing from the JSON become
        // the text "null".
        Map map = JSON.parseObject(str);
        String roleid = String.valueOf(map.get("roleid"));//角色ID
        String nickname = String.valueOf(map.get("username"));//角色名字
        String serverid = String.valueOf(map.get("severid"));//角色区别
        String servername = String.valueOf(map.get("servername"));//区服

        ELvaChatServiceSdk.setUserName(nickname);
        ELvaChatServiceSdk.setName("妖怪正伝");
        ELvaChatServiceSdk.setServerId(serverid);
        ELvaChatServiceSdk.setUserId(roleid);
    }

    //手动呼出AI客服信息
    public static void showAIHelp(final String str){

        //uiThread 回调
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSON is parsed on the UI thread. manualWork is passed to showElva as text,
                // so a missing key becomes "null".
                Map map = JSON.parseObject(str);
                String roleid = String.valueOf(map.get("roleid"));//角色ID
                String nickname = String.valueOf(map.get("username"));//角色名字
                String serverid = String.valueOf(map.get("severid"));//角色区别
                String servername = String.valueOf(map.get("servername"));//区服
                String manualwork = String.valueOf(map.get("manualWork"));//是否是人工
                ELvaChatServiceSdk.showElva(nickname,roleid,serverid,manualwork);
            }
        });



    }

}
