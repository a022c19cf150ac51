// Stand-in for the ONE store billing SDK's PurchaseFlowParams: the product to buy and its payload.
package com.gaa.sdk.iap;

public class PurchaseFlowParams {
    final String developerPayload;
    final String productId;

    private PurchaseFlowParams(Builder builder) {
        developerPayload = builder.developerPayload;
        productId = builder.productId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String developerPayload;
        private String productId;

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * The type is ignored here, while the SDK's builder stores it for the flow.
         */
        public Builder setProductType(String productType) {
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public PurchaseFlowParams build() {
            return new PurchaseFlowParams(this);
        }
    }
}
