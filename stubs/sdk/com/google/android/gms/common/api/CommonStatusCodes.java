/*
 * Stand-in for Google Play services' CommonStatusCodes (play-services-basement): the codes used.
 */
package com.google.android.gms.common.api;

public class CommonStatusCodes {

    public static final int SIGN_IN_REQUIRED = 4;

    protected CommonStatusCodes() {
    }
}
