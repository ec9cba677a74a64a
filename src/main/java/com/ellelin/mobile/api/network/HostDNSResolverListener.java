package com.ellelin.mobile.api.network;

/**
 * Gets the address a host name resolves to, or the reason it could not be resolved.
 */
public interface HostDNSResolverListener {
	void onFailed(String error);

	void onResolved(String ip);
}
