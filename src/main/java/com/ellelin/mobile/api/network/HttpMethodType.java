package com.ellelin.mobile.api.network;

/**
 * The method of an HttpRequest. It crosses the bridge as its ordinal: keep this order.
 */
public enum HttpMethodType {
	GET,
	POST,
	PUT,
	DELETE,
	HEAD,
	OPTIONS,
	TRACE,
	PATCH
}
