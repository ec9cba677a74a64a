package com.ellelin.mobile.api.billing;

import java.util.List;

/**
 * Listeners of this interface can be used to handle pending purchases, that are stored on the client side.
 */
public interface ClientPendingPurchasesStatusListener extends PendingPurchasesStatusListener {

    /**
     * No-op implementation for callers that register nothing. It ignores status updates and hands
     * out a payment listener that also does nothing.
     */
    static ClientPendingPurchasesStatusListener DEFAULT = new ClientPendingPurchasesStatusListener() {
        @Override
        public void onStatusUpdated(List<PurchaseInfo> pendingPurchases) {
            // do nothing
        }

        @Override
        public PaymentListener getPaymentListener() {
            return defaultInAppPaymentListener;
        }

        // Created once per DEFAULT object, so every getPaymentListener call returns this same
        // instance.
        private final PaymentListener defaultInAppPaymentListener = new PaymentListener() {
            @Override
            public void onSuccess(PaymentOperation paymentOperation, PurchaseInfo purchase, String message) {
                // do nothing
            }

            @Override
            public void onFailure(PaymentOperation paymentOperation, PurchaseInfo purchase, String message,
                                  BillingErrorCode errorCode) {
                // do nothing
            }

            @Override
            public void onPending(PaymentOperation paymentOperation, PurchaseInfo purchase) {
                // do nothing
            }
        };
    };

    /**
     * @return registered object that listen payment updates.
     */
    PaymentListener getPaymentListener();
}
