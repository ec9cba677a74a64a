/*
 * Checks the billing value types directly, without the engine: error codes chosen by position, the
 * currency rule behind verified product details, a pending purchase turned into purchase info, and
 * the default pending-purchases listener.
 */
package com.ellelin.mobile.api.billing;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.Collections;

/** The billing types as the billing code would use them. */
public class BillingTypesTest {

    @Test
    public void errorCodeFromItsPosition() {
        // cast picks by position: 0 is the first code and 41 the last accepted one.
        assertEquals(BillingErrorCode.BILLING_UNAVAILABLE, BillingErrorCode.cast(0));
        assertEquals(BillingErrorCode.ABORT_DURING_PURCHASE_CALL, BillingErrorCode.cast(36));
        assertEquals(BillingErrorCode.REQUEST_FAILED, BillingErrorCode.cast(41));
        // Position 42 is one past the end and throws ArrayIndexOutOfBoundsException instead of
        // returning a value.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> BillingErrorCode.cast(42));
    }

    @Test
    public void productDetailsVerifiedByCurrency() {
        ProductDetails details = new ProductDetails();
        details.setPrice("0.99");
        // A price alone does not verify; an empty currency code still fails, and the non-empty
        // code EUR passes.
        assertFalse(details.verified());
        details.setPriceCurrencyCode("");
        assertFalse(details.verified());
        details.setPriceCurrencyCode("EUR");
        assertTrue(details.verified());
    }

    @Test
    public void pendingPurchaseToPurchaseInfo() {
        // The three constructor strings become the sku, the transaction id and the extra, in that
        // order, and the result is marked pending.
        PurchaseInfo info = new YookassaPendingPurchase("gems_100", "pay-1", "bank_card").convertToPurchaseInfo();
        assertEquals("gems_100", info.getSku());
        assertEquals("pay-1", info.getTransactionId());
        assertEquals("bank_card", info.getExtra());
        assertTrue(info.isPending());
    }

    @Test
    public void defaultPendingPurchasesListenerDoesNothing() {
        ClientPendingPurchasesStatusListener listener = ClientPendingPurchasesStatusListener.DEFAULT;
        listener.onStatusUpdated(Collections.singletonList(new PurchaseInfo()));
        PaymentListener payments = listener.getPaymentListener();
        // The payment listener is the same object on each call, and its callbacks take these
        // inputs without throwing.
        assertSame(payments, listener.getPaymentListener());
        payments.onFailure(PaymentOperation.PURCHASE, new PurchaseInfo(), "declined", BillingErrorCode.USER_CANCELED);
        payments.onPending(PaymentOperation.PURCHASE, new PurchaseInfo());
    }
}
