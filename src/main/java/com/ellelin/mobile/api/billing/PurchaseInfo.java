/*
 * A mutable bean that billing code fills through its setters.
 * ServerPendingPurchase.convertToPurchaseInfo produces one to report a pending purchase tracked by
 * the server.
 */
package com.ellelin.mobile.api.billing;

/**
 * A purchase as the billing code reports it.
 */
public class PurchaseInfo {
    private String sku;
    private String transactionId;
    /**
     * Stays false until setPending is called.
     */
    private boolean pending;
    /**
     * Free-form text that this class neither checks nor parses.
     */
    private String extra;

    public String getSku() {
        return sku;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public boolean isPending() {
        return pending;
    }

    public String getExtra() {
        return extra;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
