// Stand-in for the ONE store billing SDK's ProductDetailsParams: the product ids to look up.
package com.gaa.sdk.iap;

import java.util.List;

public class ProductDetailsParams {
    final List<String> productIdList;

    private ProductDetailsParams(Builder builder) {
        productIdList = builder.productIdList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> productIdList;

        /**
         * The product type is ignored here; the SDK's builder stores it.
         */
        public Builder setProductType(String productType) {
            return this;
        }

        public Builder setProductIdList(List<String> productIdList) {
            this.productIdList = productIdList;
            return this;
        }

        public ProductDetailsParams build() {
            return new ProductDetailsParams(this);
        }
    }
}
