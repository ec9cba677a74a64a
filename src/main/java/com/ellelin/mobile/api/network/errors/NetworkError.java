package com.ellelin.mobile.api.network.errors;

/**
 * Why an HTTP request got no response: the type, a description and a code (-1 when there is none).
 */
public class NetworkError {
	private final NetworkErrorType type;
	private final String errorDescription;
	private final int errorCode;

	public NetworkError(NetworkErrorType type, String errorDescription, int errorCode) {
		this.type = type;
		this.errorDescription = errorDescription;
		this.errorCode = errorCode;
	}

	public NetworkErrorType getType() {
		return type;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
