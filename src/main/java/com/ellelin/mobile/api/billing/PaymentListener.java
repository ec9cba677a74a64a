package com.ellelin.mobile.api.billing;

/**
 * Receives the outcome of a PaymentOperation. onPending carries neither a message nor an error
 * code.
 */
public interface PaymentListener {
    /**
     * On purchase operation success.
     */
    void onSuccess(PaymentOperation paymentOperation, PurchaseInfo purchase, String message);

    /**
     * On purchase operation fail.
     */
    void onFailure(PaymentOperation paymentOperation, PurchaseInfo purchase, String message, BillingErrorCode errorCode);

    /**
     * On purchase operation pending.
     */
    void onPending(PaymentOperation paymentOperation, PurchaseInfo purchase);

}
