// Stand-in for the ONE store billing SDK's ProductDetail: the details of one product id.
package com.gaa.sdk.iap;

public class ProductDetail {
    private final String productId;

    public ProductDetail(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "ProductDetail{productId=" + productId + "}";
    }
}
