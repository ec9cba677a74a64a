package com.ellelin.mobile.api.network;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Network operations offered to the native side: connectivity, downloads, DNS resolution and HTTP
 * requests.
 */
public interface NetworkApiProtocol
{
	/**
	 * Header name shared by implementations of this protocol.
	 */
	String HEADER_CUSTOM_DECOMPRESSED_LENGTH = "Custom-Decompressed-Length";

	/**
	 *
	 * @param uri any valid link that you need to open
	 * @return true if uri can be opened
	 */
	boolean openURI(@NonNull final String uri);

	/**
	 * Check current network connection status.
	 * @return Returns true if there is active network connection
	 */
	boolean isNetworkAvailable();

	/**
	 * <p>
	 *     Prepare downloader for downloading files.
	 *     Set timeouts, certificate checking type, headers for every request.
	 * </p>
	 * @param isSecured is required additional certificate checking
	 * @param readTimeOutMillis timeout for fetching data
	 * @param connectionTimeOutMillis timeout for creating connection
	 * @param writeTimeOutMillis timeout for writing data
	 * @param connectionPoolSize maximum number of active connections
	 * @param connectionPoolTimeOutMillis timeout for connection pool
	 * @param headers default headers for all queries
	 */
	void updateDownloaderConfig(final boolean isSecured,
								final int readTimeOutMillis,
								final int connectionTimeOutMillis,
								final int writeTimeOutMillis,
								final int connectionPoolSize,
								final int connectionPoolTimeOutMillis,
								@NonNull final Map<String,String> headers);

	/**
	 * Set network state listener in order to receive network state changes
	 * @param listener object for network state changes
	 */
	void addNetworkStateListener(@NonNull NetworkStateListener listener);

	/**
	 * Stop listening network state changes
	 * @param listener that must be removed
	 */
	void removeNetworkStateListener(@NonNull NetworkStateListener listener);

	/**
	 * Stop listening download progress
	 * @param listener that must be removed from downloader
	 */
	void removeDownloadProgressListener(@NonNull final DownloadProgressListener listener);

	/**
	 * Resolving DNS name fot the provided url.
	 * @param url link that need to get resolved
	 * @param listener receives the resolving result
	 */
	void resolveDNS(@NonNull final String url, @NonNull final HostDNSResolverListener listener);

	/**
	 * Downloads into memory and reports through a DownloadProgressListener. Detach that listener
	 * with removeDownloadProgressListener.
	 */
	void download(@NonNull final String url, final long connectionID,  @NonNull final DownloadProgressListener listener);
	/**
	 * Writes the download to path and reports through a DownloadToFileListener. Detach that
	 * listener with removeDownloadToFileListener.
	 */
	void download(@NonNull final String url, @NonNull String path, final long connectionID,  @NonNull final DownloadToFileListener listener);

	/**
	 * Counterpart of the download overload that takes a path.
	 */
	void removeDownloadToFileListener(@NonNull final DownloadToFileListener listener);



	/**
	 * Perform HTTP request procedure.
	 *
	 * @param httpRequest an object to use as the request
	 * @param responseHandler is called to process HTTP response
	 */
	void sendHttpRequest(@NonNull final HttpRequest httpRequest, @NonNull final HttpResponseHandler responseHandler);


}
