// Stand-in for Google Play Billing (com.android.billingclient.api, 2.x names), which the Play Store
// serves on a device and the served versions of which lack the called API.
package com.android.billingclient.api;

public class BillingFlowParams {

    private SkuDetails mSkuDetails;
    private String mDeveloperPayload;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return mSkuDetails.getSku();
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mParams.mSkuDetails = skuDetails;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            mParams.mDeveloperPayload = developerPayload;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
