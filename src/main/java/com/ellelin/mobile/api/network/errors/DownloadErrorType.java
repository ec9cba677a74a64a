package com.ellelin.mobile.api.network.errors;

/**
 * Why a download failed. It crosses the bridge as its ordinal: keep this order.
 */
public enum DownloadErrorType {
	/** No connection, the host was not found, or the transfer broke off. */
	NETWORK_ERROR,
	/** The server answered with a status other than 2xx. */
	HTTP_ERROR,
	/** A connect, read or write timeout ran out. */
	TIME_OUT,
	/** The output file could not be written. */
	FILE_ERROR
}
