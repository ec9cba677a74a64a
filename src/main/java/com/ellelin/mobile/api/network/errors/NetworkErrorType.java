package com.ellelin.mobile.api.network.errors;

/**
 * Why an HTTP request got no response; Configuration maps exception classes onto these. It crosses
 * the bridge as its ordinal: keep this order.
 */
public enum NetworkErrorType {
	UNSPECIFIED_ERROR,
	SSL_ERROR,
	SSL_CERTIFICATE_LIFETIME_ERROR,
	SOCKET_ERROR,
	TIME_OUT,
	HOST_NOT_FOUND
}
