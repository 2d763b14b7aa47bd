/*
 * Carries one purchase as a serializable value: order id, package name, product id, state, time,
 * token and signature. The constructor sets every field, and only the order id can be changed
 * afterwards. The purchase time is kept as a string, not a number.
 */
package com.obtarel.dallah.models;

import java.io.Serializable;

public class CustomPurchaseModel implements Serializable {

    private String orderId;
    private String packageName;
    private String productId;
    private int purchaseState;
    private String purchaseTime;
    private String purchaseToken;
    private String mSignature;

    /**
     * The signature is the second argument although it is stored last; all arguments but the state
     * are strings, so swapping two of them still compiles.
     */
    public CustomPurchaseModel(String orderId, String signature, String packageName, String productId, String purchaseTime, String purchaseToken, int purchaseState) {
        this.orderId = orderId;
        this.mSignature = signature;
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductId() {
        return productId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getmSignature() {
        return mSignature;
    }
}
