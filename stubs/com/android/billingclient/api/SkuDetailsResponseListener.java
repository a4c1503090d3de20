// Stand-in for Google Play Billing (com.android.billingclient.api, 2.x names), which the Play Store
// serves on a device and the served versions of which lack the called API.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
