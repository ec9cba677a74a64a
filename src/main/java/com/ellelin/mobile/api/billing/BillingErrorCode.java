/*
 * Lists the billing outcome codes passed to payment and store callbacks. cast turns a number back
 * into a constant by its position in this list.
 */
package com.ellelin.mobile.api.billing;

public enum BillingErrorCode {
    BILLING_UNAVAILABLE,
    USER_CANCELED,
    IN_APP_UNAVAILABLE,
    IN_APP_ALREADY_OWNED,
    VALIDATION_ERROR,
    PAYMENT_EVENT_ERROR,
    BILLING_OPERATION_FAILED,
    USER_NOT_SIGNED_IN,
    NO_INTERNET_CONNECTION,
    SERVICE_UNAVAILABLE,
    CLIENT_INVALID,
    PAYMENT_INVALID,
    ERROR,
    NOT_FATAL_ERROR,
    UNKNOWN,
    PENDING_PURCHASE,
    OLD_SUBSCRIPTION_SKU_ERROR,
    FEATURE_IS_NOT_SUPPORTED_ON_PLATFORM,
    DISABLED_DUE_USER_AGE_GROUP,
    CLOUD_SERVICE_PERMISSION_DENIED,
    CLOUD_SERVICE_NETWORK_CONNECTION_FAILED,
    CLOUD_SERVICE_REVOKED,
    PRIVACY_ACKNOWLEDGEMENT_REQUIRED,
    UNAUTHORIZED_REQUEST_DATA,
    INVALID_OFFER_IDENTIFIER,
    INVALID_SIGNATURE,
    MISSING_OFFER_PARAMS,
    INVALID_OFFER_PRICE,
    OVERLAY_CANCELLED,
    OVERLAY_TIMEOUT,
    OVERLAY_INVALID_CONFIGURATION,
    INELIGIBLE_FOR_OFFER,
    OVERLAY_IN_BACKGROUND,
    TOKEN_RECEIVING_ERROR,
    PAYMENT_CONFIRMATION_ERROR,
    API_IS_NOT_INITIALIZED,

    /**
     * ABORT_DURING_PURCHASE_CALL has ordinal 36 and REQUEST_FAILED has 41. cast looks constants up
     * by position, so inserting or reordering constants changes what every later number means.
     */
    ABORT_DURING_PURCHASE_CALL,
    SIM_ERROR,
    ITEM_UNAVAILABLE,
    ITEM_NOT_OWNED,
    DEVELOPER_ERROR,
    REQUEST_FAILED;

    /**
     * Maps an ordinal value to the corresponding error code.
     */
    public static BillingErrorCode cast(int code) {
        // Indexes values() by ordinal, so 0 gives BILLING_UNAVAILABLE and 1 gives USER_CANCELED.
        // Any number outside 0..41, such as 42 or -1, throws ArrayIndexOutOfBoundsException.
        return values()[code];
    }
}
