/*
 * Turns exceptions from Google Play services calls into GameServiceError values that the bridge
 * can send to native code. Only ApiException carries a status code, and that code goes through a
 * fixed switch. Any other exception becomes UNKNOWN.
 */
package com.ellelin.mobile.api.social;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;

final class GoogleErrorCodesMapper {
    /**
     * Any exception that is not an ApiException, including runtime exceptions, maps to UNKNOWN
     * without further inspection of its type.
     */
    public GameServiceError map(@NonNull Exception e) {
        if (e instanceof ApiException) {
            return map(((ApiException) e).getStatusCode());
        } else {
            return GameServiceError.UNKNOWN;
        }
    }

    // maps Google API status codes to game service errors
    private GameServiceError map(int errorCode) {
        // Codes that are not listed, such as 0, 1, 9 or 13, fall to default and become UNKNOWN. A
        // new code needs its own case here to be reported as anything other than UNKNOWN.
        switch (errorCode) {
            case 2:
                return GameServiceError.SERVICE_VERSION_UPDATE_REQUIRED;
            case 3:
                return GameServiceError.SERVICE_DISABLED;
            case 4:
                return GameServiceError.SIGN_IN_REQUIRED;
            case 5:
                return GameServiceError.INVALID_ACCOUNT;
            case 6:
                return GameServiceError.RESOLUTION_REQUIRED;
            case 7:
                return GameServiceError.NETWORK_ERROR;
            case 8:
                return GameServiceError.INTERNAL_ERROR;
            case 10:
                return GameServiceError.DEVELOPER_ERROR;
            case 14:
                return GameServiceError.INTERRUPTED;
            case 15:
                return GameServiceError.CONNECTION_TIMEOUT;
            case 16:
                return GameServiceError.CANCELLED;
            case 17:
                return GameServiceError.API_NOT_CONNECTED;
            case 19:
                return GameServiceError.REMOTE_EXCEPTION;
            case 20:
                return GameServiceError.CONNECTION_SUSPENDED_DURING_CALL;
            case 21:
                return GameServiceError.RECONNECTION_TIMED_OUT_DURING_UPDATE;
            case 22:
                return GameServiceError.RECONNECTION_TIMED_OUT;
            default:
                return GameServiceError.UNKNOWN;
        }
    }
}
