/*
 * Immutable holder of a business id, a product id and a token, set together in the constructor.
 * None of them is checked for null or empty.
 */
package com.mobile.game.sdklib.event;

public class YidunTokenEvent {
    private final String businessId;
    private final String productId;
    private final String token;

    public YidunTokenEvent(String businessId, String productId, String token) {
        this.businessId = businessId;
        this.productId = productId;
        this.token = token;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getProductId() {
        return productId;
    }

    public String getToken() {
        return token;
    }
}
