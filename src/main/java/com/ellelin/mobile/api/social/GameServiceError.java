/*
 * Why a game services request failed; travels to native code as its ordinal.
 * GoogleErrorCodesMapper gives Google's status codes their constant.
 */
package com.ellelin.mobile.api.social;

public enum GameServiceError {
    UNKNOWN,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED,
    SIGN_IN_REQUIRED,
    INVALID_ACCOUNT,
    RESOLUTION_REQUIRED,
    NETWORK_ERROR,
    INTERNAL_ERROR,
    DEVELOPER_ERROR,
    INTERRUPTED,
    CONNECTION_TIMEOUT,
    CANCELLED,
    API_NOT_CONNECTED,
    REMOTE_EXCEPTION,
    CONNECTION_SUSPENDED_DURING_CALL,
    RECONNECTION_TIMED_OUT_DURING_UPDATE,
    RECONNECTION_TIMED_OUT
}
