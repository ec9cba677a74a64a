package com.ellelin.mobile.api.billing;

/**
 * The operation whose outcome a PaymentListener receives.
 */
public enum PaymentOperation {
    PURCHASE
}
