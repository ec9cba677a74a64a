/*
 * Server-side pending purchase record holding a product ID, a payment ID and a payment method.
 * Equality and hashing cover exactly these three fields, so records with the same values match in
 * hash-based collections. convertToPurchaseInfo maps the record onto a PurchaseInfo marked as
 * pending.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.api.billing.server.ServerPendingPurchase;

import java.util.Objects;

public class YookassaPendingPurchase implements ServerPendingPurchase {

    private String productId;
    private String paymentId;
    private String paymentMethod;

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public YookassaPendingPurchase() {
    }

    public YookassaPendingPurchase(String productId, String paymentId, String paymentMethod) {
        this.productId = productId;
        this.paymentId = paymentId;
        this.paymentMethod = paymentMethod;
    }

    /**
     * Each call builds a new PurchaseInfo. productId becomes the SKU, paymentId becomes the
     * transaction ID and paymentMethod goes into extra. pending is always true.
     */
    public PurchaseInfo convertToPurchaseInfo() {
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setSku(getProductId());
        purchaseInfo.setTransactionId(getPaymentId());
        purchaseInfo.setPending(true);
        purchaseInfo.setExtra(getPaymentMethod());

        return purchaseInfo;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getProductId() {
        return productId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return "YookassaPendingPurchase[" +
                "productId='" + productId + '\'' +
                ", paymentId='" + paymentId + '\'' +
                ", paymentMethod='" + paymentMethod + '\'' +
                ']';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact runtime classes, so an instance of a subclass never equals an instance of
        // this class.
        if (o == null || getClass() != o.getClass()) return false;
        YookassaPendingPurchase that = (YookassaPendingPurchase) o;
        return Objects.equals(productId, that.productId)
                && Objects.equals(paymentId, that.paymentId)
                && Objects.equals(paymentMethod, that.paymentMethod);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with null counting as 0, so equal objects hash
        // alike. For example, a record whose fields are all null hashes to 0.
        int result = productId != null ? productId.hashCode() : 0;
        result = 31 * result + (paymentId != null ? paymentId.hashCode() : 0);
        result = 31 * result + (paymentMethod != null ? paymentMethod.hashCode() : 0);
        return result;
    }
}
