// Stand-in for Google Play Billing (com.android.billingclient.api, 2.x names), which the Play Store
// serves on a device and the served versions of which lack the called API.
// It answers unpaid: a purchase flow ends USER_CANCELED unless a test has set testOnlyPay.
// Owned purchases are kept in the app's SharedPreferences until consumed; every answer comes on
// the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class BillingClient {

    private static final String TAG = "BillingClient";

    /** Only a test's own call sets this: then purchase flows are paid. */
    public static boolean testOnlyPay = false;

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private final Context mContext;
    private final PurchasesUpdatedListener mListener;
    private final SharedPreferences mOwned;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mReady = false;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
        mOwned = mContext.getSharedPreferences("billing_owned_purchases", Context.MODE_PRIVATE);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * No listener check happens here, whereas the library's build throws when no
         * PurchasesUpdatedListener was set.
         */
        public BillingClient build() {
            return new BillingClient(mContext, mListener);
        }
    }

    /**
     * The connection always succeeds here. The library binds to the Play Store service and can
     * answer with an error code instead.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        mReady = false;
    }

    private BillingResult notReady() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
    }

    /**
     * The requested type is ignored and every well-formed id gets details. The library returns
     * details only for products set up for the app on Google Play.
     */
    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mReady) {
                    listener.onSkuDetailsResponse(notReady(), null);
                    return;
                }
                List<SkuDetails> details = new ArrayList<>();
                for (String sku : params.getSkusList()) {
                    // a Play product id: a lowercase letter or digit first, then [a-z0-9_.]
                    if (sku != null && sku.matches("[a-z0-9][a-z0-9_.]*")) {
                        details.add(new SkuDetails(sku));
                    }
                }
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    /**
     * The activity argument is ignored and no purchase screen appears. The library shows the Play
     * purchase UI over that activity.
     */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!mReady) {
            return notReady();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!testOnlyPay) {
                    Log.d(TAG, "purchase flow for " + params.getSku() + " not paid");
                    mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                    return;
                }
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(buy(params));
                mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    private Purchase buy(BillingFlowParams params) {
        Random random = new Random();
        String token = UUID.randomUUID().toString();
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                    random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)));
            json.put("packageName", mContext.getPackageName());
            json.put("productId", params.getSku());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            json.put("purchaseToken", token);
            json.put("developerPayload", params.getDeveloperPayload());
            String originalJson = json.toString();
            mOwned.edit().putString(token, originalJson).apply();
            Log.d(TAG, "purchased " + originalJson);
            return new Purchase(originalJson, sign(originalJson));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Produces a Base64 SHA-256 digest of the JSON rather than a signature made with the app's
     * Google Play key, so checks against that key would fail.
     */
    private static String sign(String originalJson) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes());
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String token = params.getPurchaseToken();
                int code = BillingResponseCode.ITEM_NOT_OWNED;
                if (!mReady) {
                    code = BillingResponseCode.SERVICE_DISCONNECTED;
                } else if (mOwned.contains(token)) {
                    mOwned.edit().remove(token).apply();
                    code = BillingResponseCode.OK;
                }
                listener.onConsumeResponse(new BillingResult(code), token);
            }
        });
    }

    /**
     * skuType is ignored and every owned purchase is returned. The library returns only the
     * purchases of the given type that the Play Store holds for the user.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!mReady) {
            return new Purchase.PurchasesResult(notReady(), null);
        }
        List<Purchase> purchases = new ArrayList<>();
        try {
            for (Object json : mOwned.getAll().values()) {
                purchases.add(new Purchase((String) json, sign((String) json)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), purchases);
    }
}
