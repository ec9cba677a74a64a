/*
 * Receives the outcome of sdkInit: success, or an error with message.
 */
package com.ellelin.mobile.api.facebook;

public interface InitListener {
    void onError(String err, String msg);

    void onSuccess();
}
