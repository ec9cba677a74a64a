package com.ellelin.mobile.api.network;

/**
 * The server's answer to an HttpRequest: status code and message, the body and its content type.
 */
public class HttpResponse {
	private final int statusCode;
	private final byte[] result;
	private final String contentType;
	private final String statusMessage;

	public HttpResponse(int statusCode, byte[] result, String contentType, String statusMessage) {
		this.statusCode = statusCode;
		this.result = result;
		this.contentType = contentType;
		this.statusMessage = statusMessage;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public byte[] getResult() {
		return result;
	}

	public String getContentType() {
		return contentType;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
