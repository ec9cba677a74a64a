package com.ellelin.mobile.api.network;

/**
 * An HTTP request as the engine sends it: the url, the method, the headers, the body with its
 * content type, and a timeout in milliseconds for this request (0 keeps the downloader's).
 */
public class HttpRequest {
	private int retryPolicyTimeout;
	private byte[] content;
	private String url;
	private String type;
	private HttpHeader[] headers;
	private HttpMethodType httpMethodType;

	public int getRetryPolicyTimeout() {
		return retryPolicyTimeout;
	}

	public void setRetryPolicyTimeout(int retryPolicyTimeout) {
		this.retryPolicyTimeout = retryPolicyTimeout;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public HttpHeader[] getHeaders() {
		return headers;
	}

	public void setHeaders(HttpHeader[] headers) {
		this.headers = headers;
	}

	public HttpMethodType getHttpMethodType() {
		return httpMethodType;
	}

	public void setHttpMethodType(HttpMethodType httpMethodType) {
		this.httpMethodType = httpMethodType;
	}
}
