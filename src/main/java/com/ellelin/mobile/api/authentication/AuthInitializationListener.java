/*
 * A callback with no arguments that AuthenticationProtocol.initialize calls on completion.
 */
package com.ellelin.mobile.api.authentication;

public interface AuthInitializationListener {
    void onInitialized();
}
