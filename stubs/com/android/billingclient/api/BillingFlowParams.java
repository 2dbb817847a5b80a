// Stand-in for the Google Play Billing library (2.x): the parameters of a purchase flow.
package com.android.billingclient.api;

public class BillingFlowParams {
    String developerId;
    SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setDeveloperId(String developerId) {
            params.developerId = developerId;
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
