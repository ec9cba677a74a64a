/*
 * Receives the outcome of login: a token on success, else failure.
 */
package com.ellelin.mobile.api.facebook;

public interface LoginListener {
    void onFail();

    void onSuccess(String token);
}
