/*
 * Connects one Activity to Google Play Billing and forwards the results to a single
 * BillingUpdatesListener. The constructor starts the connection at once, and this object receives
 * every purchase-flow result. Purchases from a finished flow and purchases found by queryPurchases
 * both reach the same listener method, so that call alone cannot tell a new purchase from a
 * restored one. Until setup answers, getBillingClientResponseCode returns -1. After destroy ends
 * the connection, nothing here reconnects it.
 */
package com.veltalio.ygtw.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private final BillingClient mBillingClient;
    /**
     * Holds -1 until onBillingSetupFinished stores the real setup code, so a caller that checks it
     * before then sees the same value as SERVICE_DISCONNECTED (-1).
     */
    private int mBillingClientResponseCode = -1;

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();
        void onConsumeFinished(BillingResult result, String purchaseToken);
        void onPurchasesUpdated(List<Purchase> purchases);
    }

    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        // Passing this as the listener sends every purchase-flow outcome, paid or cancelled, to
        // onPurchasesUpdated below rather than to the caller of initiatePurchaseFlow.
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                mBillingClientResponseCode = billingResult.getResponseCode();
                Log.d(TAG, "Setup finished. Response code: " + mBillingClientResponseCode);
                // The listener hears this whatever the response code was; it must read
                // getBillingClientResponseCode to know whether billing is usable.
                mBillingUpdatesListener.onBillingClientSetupFinished();
            }
        });
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
        // The SKU details go straight to the caller's listener, not through
        // BillingUpdatesListener.
        mBillingClient.querySkuDetailsAsync(params, listener);
    }

    //发起购买, orderId 随购买透传
    public void initiatePurchaseFlow(SkuDetails skuDetails, String orderId) {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setDeveloperPayload(orderId)
                .build();
        // The returned code is only logged, so a refusal such as a client that is not ready gives
        // the caller no signal. A flow that starts reports its outcome later through
        // onPurchasesUpdated.
        BillingResult result = mBillingClient.launchBillingFlow(mActivity, params);
        Log.d(TAG, "Launch purchase flow. Response code: " + result.getResponseCode());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // An OK result with a null list falls through to the last branch and is only logged, so
        // the listener never receives null.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            mBillingUpdatesListener.onPurchasesUpdated(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, "onPurchasesUpdated() - user cancelled the purchase flow");
        } else {
            Log.d(TAG, "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
        }
    }

    public void consumeAsync(Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // Whatever the response code, the listener gets it together with the token, so it must
        // check the result to know whether the purchase was really consumed.
        mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                mBillingUpdatesListener.onConsumeFinished(billingResult, purchaseToken);
            }
        });
    }

    //查询已拥有的商品 (补单)
    public void queryPurchases() {
        // This call is synchronous and asks only for one-time (INAPP) products. On an error code
        // the listener is not called at all.
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "queryPurchases() got an error response code: " + result.getResponseCode());
            return;
        }
        // Restored purchases reach the same callback as new ones, which lets owned but unconsumed
        // purchases be delivered again.
        mBillingUpdatesListener.onPurchasesUpdated(result.getPurchasesList());
    }

    public void destroy() {
        Log.d(TAG, "Destroying the manager.");
        mBillingClient.endConnection();
    }
}
