package com.ellelin.mobile.api.network;

/**
 * Told each time the device gains or loses its default network.
 */
public interface NetworkStateListener {
	void onConnectivityStatusChanged(boolean isConnected);
}
