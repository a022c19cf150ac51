// Stand-in for the ONE store billing SDK's ConsumeParams: which purchase to consume.
package com.gaa.sdk.iap;

public class ConsumeParams {
    final PurchaseData purchaseData;

    private ConsumeParams(Builder builder) {
        purchaseData = builder.purchaseData;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private PurchaseData purchaseData;

        public Builder setPurchaseData(PurchaseData purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        /**
         * The payload is ignored here, while the SDK's builder keeps it.
         */
        public Builder setDeveloperPayload(String developerPayload) {
            return this;
        }

        public ConsumeParams build() {
            return new ConsumeParams(this);
        }
    }
}
