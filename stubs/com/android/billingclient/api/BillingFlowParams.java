// Stand-in for Play Billing's BillingFlowParams: the SKU a billing flow is to buy.
package com.android.billingclient.api;

public final class BillingFlowParams {
    private SkuDetails skuDetails;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        /**
         * Returns one shared object each call; Play Billing builds a fresh one.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
