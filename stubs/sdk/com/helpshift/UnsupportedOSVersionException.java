// Stand-in for the Helpshift SDK's exception for an Android version it does not support.
package com.helpshift;

/** Thrown by install on an Android version the support SDK does not run on. */
public class UnsupportedOSVersionException extends Exception {
    public UnsupportedOSVersionException(String message) {
        super(message);
    }
}
