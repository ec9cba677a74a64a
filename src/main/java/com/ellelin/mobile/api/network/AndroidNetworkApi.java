/*
 * Sends HTTP requests, streams downloads to a listener or a file, resolves host names, reports
 * connectivity changes and opens URIs. Each request gets the headers of the current Configuration
 * in newRequest and runs on the current OkHttpClient, and each method reads the client field once.
 * The downloads map ties each listener to its one live Call. A callback reports to the listener
 * only while its Call is still that entry, so a download that was replaced or cancelled goes
 * silent. Failures are classified by looking up the exception and its causes in the
 * configuration's supportedExceptions.
 */
package com.ellelin.mobile.api.network;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.api.network.errors.DownloadError;
import com.ellelin.mobile.api.network.errors.DownloadErrorType;
import com.ellelin.mobile.api.network.errors.NetworkError;
import com.ellelin.mobile.api.network.errors.NetworkErrorType;
import com.ellelin.mobile.utils.ListenerList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The network of the game. HTTP requests and downloads go through OkHttp, whose client is built
 * from a Configuration (updateDownloaderConfig replaces it); connectivity comes from
 * ConnectivityManager, URIs are opened with ACTION_VIEW. Results are given to the listeners on
 * OkHttp's threads. The constructor registers this object as the instance
 * AndroidNetworkApiProtocol supplies.
 */
public class AndroidNetworkApi implements NetworkApiProtocol {
	/**
	 * 16 KiB read buffer, so one progressUpdate covers at most this many bytes.
	 */
	private static final int CHUNK_SIZE = 16 * 1024;
	/** The NetworkError code of a failure: no response, so no HTTP status. */
	private static final int NO_CODE = -1;

	private final Log log = AndroidLog.forClass(getClass());
	private final Context context;
	private final ListenerList<NetworkStateListener> networkStateListeners = new ListenerList<>();
	/** The running download of each download listener. */
	private final Map<Object, Call> downloads = new ConcurrentHashMap<>();
	/**
	 * Volatile because OkHttp threads read it in networkErrorType while updateDownloaderConfig may
	 * replace it from another thread.
	 */
	private volatile Configuration configuration;
	/**
	 * Only a base: configure derives the real client from it with newBuilder, which keeps its
	 * dispatcher.
	 */
	private volatile OkHttpClient client = new OkHttpClient();

	public AndroidNetworkApi(Context context) {
		this.context = context;
		// Done before the callback and the registration, so client and configuration are set
		// before any call can come in.
		configure(new Configuration.Builder().build());
		// onAvailable and onLost become true and false for the state listeners, and run on a
		// ConnectivityManager thread.
		connectivityManager().registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
			@Override
			public void onAvailable(@NonNull Network network) {
				notifyNetworkState(true);
			}

			@Override
			public void onLost(@NonNull Network network) {
				notifyNetworkState(false);
			}
		});
		AndroidNetworkApiProtocol.initialize(() -> this);
	}

	@Override
	public boolean openURI(@NonNull String uri) {
		// FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			log.error("No activity opens {}", uri);
			return false;
		}
	}

	@Override
	public boolean isNetworkAvailable() {
		// getActiveNetworkInfo is null with no default network, and a network that is still
		// connecting also counts as unavailable.
		NetworkInfo info = connectivityManager().getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	public void updateDownloaderConfig(boolean isSecured, int readTimeOutMillis, int connectionTimeOutMillis, int writeTimeOutMillis,
									   int connectionPoolSize, int connectionPoolTimeOutMillis, @NonNull Map<String, String> headers) {
		// All timeouts are in milliseconds.
		Configuration.Builder builder = new Configuration.Builder()
				.setReadTimeOut(readTimeOutMillis)
				.setConnectionTimeOut(connectionTimeOutMillis)
				.setWriteTimeOut(writeTimeOutMillis)
				.setConnectionPoolSize(connectionPoolSize)
				.setConnectionPoolTimeOut(connectionPoolTimeOutMillis);
		// Without this, both TLS and cleartext connections are allowed.
		if (isSecured) {
			builder.secure();
		}
		for (Map.Entry<String, String> header : headers.entrySet()) {
			builder.addHeader(header.getKey(), header.getValue());
		}
		// Calls already running keep the client they started on; only later calls use the new one.
		configure(builder.build());
	}

	/**
	 * A secure configuration allows TLS connections only, each with its certificate checked.
	 */
	private void configure(Configuration configuration) {
		// newBuilder keeps all other settings of the current client, including its dispatcher.
		OkHttpClient.Builder builder = client.newBuilder()
				.readTimeout(configuration.readTimeOut, TimeUnit.MILLISECONDS)
				.connectTimeout(configuration.connectionTimeOut, TimeUnit.MILLISECONDS)
				.writeTimeout(configuration.writeTimeOut, TimeUnit.MILLISECONDS)
				.connectionPool(new ConnectionPool(configuration.connectionPoolSize, configuration.connectionPoolTimeOut, TimeUnit.MILLISECONDS))
				.retryOnConnectionFailure(configuration.retryOnConnectionFailure);
		builder.connectionSpecs(configuration.secure
				? Collections.singletonList(ConnectionSpec.MODERN_TLS)
				: Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT));
		// The configuration is stored before the client, so a request built between these two
		// lines gets the new headers on the old client.
		this.configuration = configuration;
		client = builder.build();
	}

	@Override
	public void addNetworkStateListener(@NonNull NetworkStateListener listener) {
		networkStateListeners.add(listener);
	}

	@Override
	public void removeNetworkStateListener(@NonNull NetworkStateListener listener) {
		networkStateListeners.remove(listener);
	}

	private void notifyNetworkState(boolean isConnected) {
		for (NetworkStateListener listener : networkStateListeners) {
			listener.onConnectivityStatusChanged(isConnected);
		}
	}

	/**
	 * Takes a host name, or a url whose host it resolves; answers with the host's first address.
	 */
	@Override
	public void resolveDNS(@NonNull String url, @NonNull HostDNSResolverListener listener) {
		final String host = url.contains("://") ? Uri.parse(url).getHost() : url;
		// Captured once so the lookup uses the same client whose executor runs it.
		final OkHttpClient client = this.client;
		// The lookup blocks, so it runs on OkHttp's dispatcher executor, and the listener is
		// called on that thread.
		client.dispatcher().executorService().execute(() -> {
			try {
				// Takes the first address the Dns returns; OkHttp's system Dns throws
				// UnknownHostException instead of returning an empty list.
				listener.onResolved(client.dns().lookup(host).get(0).getHostAddress());
			} catch (UnknownHostException e) {
				listener.onFailed(e.getMessage());
			}
		});
	}

	/**
	 * connectionID is the engine's own name for the transfer; the listener names it here.
	 */
	@Override
	public void download(@NonNull String url, long connectionID, @NonNull DownloadProgressListener listener) {
		download(url, listener, new Transfer() {
			@Override
			void started(long fullSize) {
				listener.progressStart(fullSize);
			}

			@Override
			void received(byte[] buffer, int count) {
				// Copies exactly count bytes, so the listener may keep the array after the buffer
				// is reused.
				listener.progressUpdate(Arrays.copyOf(buffer, count));
			}

			@Override
			void finished() {
				listener.progressFinish();
			}

			@Override
			void failed(DownloadError error) {
				listener.progressError(error);
			}
		});
	}

	@Override
	public void download(@NonNull String url, @NonNull String path, long connectionID, @NonNull DownloadToFileListener listener) {
		download(url, listener, new Transfer() {
			private OutputStream file;
			private long position;

			@Override
			void started(long fullSize) throws IOException {
				try {
					// If the directories can't be made, the FileOutputStream below throws and the
					// download fails as FILE_ERROR.
					File target = new File(path);
					if (target.getParentFile() != null) {
						target.getParentFile().mkdirs();
					}
					file = new FileOutputStream(target);
				} catch (IOException e) {
					// FileNotFoundException is an IOException, so a path that can't be opened
					// becomes FILE_ERROR rather than NETWORK_ERROR.
					throw new TransferException(DownloadErrorType.FILE_ERROR, e.getMessage());
				}
				// The listener hears progressStart only once the file is open.
				listener.progressStart(fullSize);
			}

			@Override
			void received(byte[] buffer, int count) throws IOException {
				try {
					file.write(buffer, 0, count);
				} catch (IOException e) {
					throw new TransferException(DownloadErrorType.FILE_ERROR, e.getMessage());
				}
				// A running total: chunks of 16384 and then 5000 bytes report 16384, then 21384.
				position += count;
				listener.progressUpdate(position);
			}

			@Override
			void finished() {
				listener.progressFinish();
			}

			@Override
			void failed(DownloadError error) {
				listener.progressError(error);
			}

			@Override
			void close() throws IOException {
				try {
					if (file != null) {
						file.close();
					}
				} catch (IOException e) {
					throw new TransferException(DownloadErrorType.FILE_ERROR, e.getMessage());
				}
			}
		});
	}

	@Override
	public void removeDownloadProgressListener(@NonNull DownloadProgressListener listener) {
		cancel(listener);
	}

	@Override
	public void removeDownloadToFileListener(@NonNull DownloadToFileListener listener) {
		cancel(listener);
	}

	/**
	 * A removed listener hears nothing more of its download, which stops.
	 */
	private void cancel(Object listener) {
		// remove is atomic on a ConcurrentHashMap, so only one of cancel and a finishing callback
		// can take the call.
		Call call = downloads.remove(listener);
		if (call != null) {
			// OkHttp then fails the call or its body read, and the callbacks find no entry and
			// stay silent.
			call.cancel();
		}
	}

	/**
	 * Streams the body of url to the transfer in chunks. The full size is the
	 * HEADER_CUSTOM_DECOMPRESSED_LENGTH header where the server sends it, else the body's length.
	 */
	private void download(String url, Object listener, Transfer transfer) {
		final Call call;
		try {
			// An invalid URL makes Request.Builder.url throw IllegalArgumentException, which is
			// reported at once on the caller's thread as NETWORK_ERROR.
			call = client.newCall(newRequest(url).build());
		} catch (IllegalArgumentException e) {
			transfer.failed(new DownloadError(DownloadErrorType.NETWORK_ERROR, e.getMessage()));
			return;
		}
		// A new download for the same listener replaces its running one and cancels it, so the old
		// call's callbacks see another Call and report nothing.
		Call running = downloads.put(listener, call);
		if (running != null) {
			running.cancel();
		}
		call.enqueue(new Callback() {
			@Override
			public void onFailure(@NonNull Call call, @NonNull IOException e) {
				// remove(key, value) succeeds only while this call is still the listener's, so a
				// replaced or cancelled download is not reported.
				if (downloads.remove(listener, call)) {
					transfer.failed(downloadError(e));
				}
			}

			@Override
			public void onResponse(@NonNull Call call, @NonNull Response response) {
				// try-with-resources closes the body on every path, which releases the connection.
				try (ResponseBody body = response.body()) {
					if (!response.isSuccessful()) {
						// A status outside 2xx fails the download as HTTP_ERROR with a message
						// such as "404 Not Found", through the catch below.
						throw new TransferException(DownloadErrorType.HTTP_ERROR, response.code() + " " + response.message());
					}
					String decompressedLength = response.header(HEADER_CUSTOM_DECOMPRESSED_LENGTH);
					// contentLength is -1 when the server sends no length, and progressStart then
					// gets -1.
					long fullSize = decompressedLength != null ? Long.parseLong(decompressedLength) : body.contentLength();
					InputStream in = body.byteStream();
					byte[] buffer = new byte[CHUNK_SIZE];
					// Checked before started, so a download cancelled while it waited never
					// reaches its listener.
					if (downloads.get(listener) != call) {
						return;
					}
					transfer.started(fullSize);
					// read returns -1 at end of stream, which ends the loop.
					for (int count = in.read(buffer); count >= 0; count = in.read(buffer)) {
						// Checked before each chunk, so a cancel stops the stream within one
						// chunk.
						if (downloads.get(listener) != call) {
							return;
						}
						transfer.received(buffer, count);
					}
					// The file is closed before finished is told, so the listener sees the
					// complete file; a close error fails the download as FILE_ERROR.
					transfer.close();
					if (downloads.remove(listener, call)) {
						transfer.finished();
					}
				} catch (IOException e) {
					// Once the entry is gone, for example after a cancel, a read error is not
					// reported.
					if (downloads.remove(listener, call)) {
						transfer.failed(downloadError(e));
					}
				} finally {
					try {
						// Runs on every path, including the early returns, so a cancelled file
						// download still closes its stream; errors here are only logged.
						transfer.close();
					} catch (IOException e) {
						log.error("Closing the download of {}: {}", url, e);
					}
				}
			}
		});
	}

	private DownloadError downloadError(IOException e) {
		// A TransferException keeps the type chosen where it was thrown.
		if (e instanceof TransferException) {
			return new DownloadError(((TransferException) e).type, e.getMessage());
		}
		// TIME_OUT only when the configuration maps the exception or one of its causes to
		// TIME_OUT; everything else is NETWORK_ERROR.
		boolean timeOut = networkErrorType(e) == NetworkErrorType.TIME_OUT;
		return new DownloadError(timeOut ? DownloadErrorType.TIME_OUT : DownloadErrorType.NETWORK_ERROR, e.getMessage());
	}

	/**
	 * Sends the request with the downloader's headers, then its own; a request without a method is a
	 * GET. Every response, whatever its status, goes to handle.
	 */
	@Override
	public void sendHttpRequest(@NonNull HttpRequest httpRequest, @NonNull HttpResponseHandler responseHandler) {
		final Request request;
		try {
			Request.Builder builder = newRequest(httpRequest.getUrl());
			if (httpRequest.getHeaders() != null) {
				for (HttpHeader header : httpRequest.getHeaders()) {
					if (header != null) {
						// header replaces any value of that name, so a request header overrides a
						// configured one, and null entries are skipped.
						builder.header(header.getHeaderField(), header.getValue());
					}
				}
			}
			HttpMethodType method = httpRequest.getHttpMethodType() != null ? httpRequest.getHttpMethodType() : HttpMethodType.GET;
			// OkHttp throws IllegalArgumentException for a GET or HEAD with a body, and for a POST
			// without one; the catch below turns that into onFailed.
			request = builder.method(method.name(), requestBody(method, httpRequest)).build();
		} catch (IllegalArgumentException | NullPointerException e) {
			// Reported at once on the caller's thread, with NO_CODE since there is no response.
			responseHandler.onFailed(new NetworkError(NetworkErrorType.UNSPECIFIED_ERROR, "Invalid request: " + e.getMessage(), NO_CODE));
			return;
		}
		OkHttpClient client = this.client;
		// A positive timeout replaces all three timeouts for this request only, and 0 or less
		// keeps the configured ones; the derived client shares the dispatcher and pool.
		int timeout = httpRequest.getRetryPolicyTimeout();
		if (timeout > 0) {
			client = client.newBuilder()
					.connectTimeout(timeout, TimeUnit.MILLISECONDS)
					.readTimeout(timeout, TimeUnit.MILLISECONDS)
					.writeTimeout(timeout, TimeUnit.MILLISECONDS)
					.build();
		}
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(@NonNull Call call, @NonNull IOException e) {
				responseHandler.onFailed(new NetworkError(networkErrorType(e), e.getMessage(), NO_CODE));
			}

			@Override
			public void onResponse(@NonNull Call call, @NonNull Response response) {
				final byte[] result;
				try (ResponseBody body = response.body()) {
					// The whole body is read into memory before handle is called.
					result = body.bytes();
				} catch (IOException e) {
					// A failure while reading the body is reported like a network failure, with
					// NO_CODE.
					onFailure(call, e);
					return;
				}
				// Statuses outside 2xx go to handle as well; only transport failures reach
				// onFailed.
				responseHandler.handle(new HttpResponse(response.code(), result, response.header("Content-Type"), response.message()));
			}
		});
	}

	/**
	 * POST, PUT and PATCH always carry a body, empty when the request has no content.
	 */
	private static RequestBody requestBody(HttpMethodType method, HttpRequest httpRequest) {
		// MediaType.parse gives null for an unparseable type, and the body is then sent without a
		// Content-Type.
		MediaType type = httpRequest.getType() != null ? MediaType.parse(httpRequest.getType()) : null;
		if (httpRequest.getContent() != null) {
			return RequestBody.create(httpRequest.getContent(), type);
		}
		boolean needsBody = method == HttpMethodType.POST || method == HttpMethodType.PUT || method == HttpMethodType.PATCH;
		// Other methods without content get no body, as OkHttp requires for GET and HEAD.
		return needsBody ? RequestBody.create(new byte[0], type) : null;
	}

	private Request.Builder newRequest(String url) {
		Request.Builder builder = new Request.Builder().url(url);
		// Reads the configuration current when the request is built.
		for (Map.Entry<String, String> header : configuration.headers.entrySet()) {
			builder.header(header.getKey(), header.getValue());
		}
		return builder;
	}

	/**
	 * The type Configuration maps the exception's class to, or else the first of its causes' that
	 * it maps; else UNSPECIFIED_ERROR.
	 */
	private NetworkErrorType networkErrorType(Throwable e) {
		// The lookup uses the exact class, so a subclass of a mapped exception does not match; if
		// the exception itself is unmapped, a mapped cause such as a SocketTimeoutException
		// decides.
		for (Throwable cause = e; cause != null; cause = cause.getCause()) {
			NetworkErrorType type = configuration.supportedExceptions.get(cause.getClass());
			if (type != null) {
				return type;
			}
		}
		return NetworkErrorType.UNSPECIFIED_ERROR;
	}

	private ConnectivityManager connectivityManager() {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Where a download's chunks go, and how its listener is told. close ends the writing before
	 * finished is told; it may run more than once.
	 */
	private abstract static class Transfer {
		/**
		 * Called once, on an OkHttp thread, before any chunk; if it throws an IOException, the
		 * download fails.
		 */
		abstract void started(long fullSize) throws IOException;

		/**
		 * Only the first count bytes of buffer are valid, and the buffer is reused for the next
		 * read.
		 */
		abstract void received(byte[] buffer, int count) throws IOException;

		/**
		 * finished and failed are each reported at most once per download, and never both, since
		 * each follows a successful remove from downloads or comes before the download is
		 * registered.
		 */
		abstract void finished();

		abstract void failed(DownloadError error);

		/**
		 * Does nothing by default; the file transfer closes its stream here.
		 */
		void close() throws IOException {
		}
	}

	/**
	 * A download failure whose type is known where it happens.
	 */
	private static final class TransferException extends IOException {
		/**
		 * The DownloadErrorType reported for this failure, FILE_ERROR or HTTP_ERROR in this class.
		 */
		final DownloadErrorType type;

		TransferException(DownloadErrorType type, String message) {
			super(message);
			this.type = type;
		}
	}
}
