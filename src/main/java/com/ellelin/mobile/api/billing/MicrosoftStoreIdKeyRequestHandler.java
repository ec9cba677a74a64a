/*
 * Callback that receives either a store ID key, or a failure description with its error code.
 */
package com.ellelin.mobile.api.billing;

public interface MicrosoftStoreIdKeyRequestHandler {
    void onSuccess(String storeIdKey);

    void onFailure(String description, BillingErrorCode errorCode);
}
