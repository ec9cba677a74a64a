/*
 * Stand-in for Google Play services' exception for Play services the user can repair
 * (play-services-basement).
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
