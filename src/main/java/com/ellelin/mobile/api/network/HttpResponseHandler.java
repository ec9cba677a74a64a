package com.ellelin.mobile.api.network;

import com.ellelin.mobile.api.network.errors.NetworkError;

/**
 * Gets the server's response to one HTTP request, whatever its status, or the error that kept the
 * request from getting one.
 */
public interface HttpResponseHandler {
	void handle(HttpResponse response);

	void onFailed(NetworkError error);
}
