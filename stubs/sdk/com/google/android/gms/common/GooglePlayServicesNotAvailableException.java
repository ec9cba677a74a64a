/*
 * Stand-in for Google Play services' exception for missing Play services (play-services-basement).
 */
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
