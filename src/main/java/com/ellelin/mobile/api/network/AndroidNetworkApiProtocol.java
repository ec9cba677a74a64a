/*
 * Lets native code drive Java NetworkApiProtocol implementations through integer handles. link
 * stores a new implementation from the supplier in a shared synchronized list and returns its
 * index, and every later call passes that index back. Requests that arrive as byte arrays are
 * decoded with a DataInputStream, and responses and errors are encoded into a MemoryOutputStream;
 * in both directions each object or array is preceded by a boolean that is true for null. Native
 * callbacks arrive as (pointer, ctxPointer) pairs, which are wrapped in listener classes that post
 * each event to a native method through RenderingThreadRunner. initialize must run before link,
 * because link calls the stored supplier.
 */
package com.ellelin.mobile.api.network;

import com.ellelin.mobile.api.network.errors.DownloadError;
import com.ellelin.mobile.api.network.errors.DownloadErrorType;
import com.ellelin.mobile.api.network.errors.NetworkError;
import com.ellelin.mobile.api.network.errors.NetworkErrorType;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AndroidNetworkApiProtocol extends ObjectMapper {
	/**
	 * A new wrapper is built on every call. removeNetworkStateListener can still find it later
	 * because the wrappers compare equal on the two longs alone. Unlike getImplementation there is
	 * no range check, so a bad handle fails inside List.get, and an unlinked handle yields null
	 * before the call.
	 */
	public static void addNetworkStateListener(int handle, long pointer, long ctxPointer) {
		final NetworkStateListener listener = new NativeNetworkStateListener(pointer, ctxPointer);
		implementations.get(handle).addNetworkStateListener(listener);
	}

	/**
	 * try-with-resources closes the stream. Short input makes DataInputStream throw EOFException,
	 * which is rethrown unchecked, so sendHttpRequest fails before any implementation is called.
	 */
	private static HttpRequest convert_ByteArray_To_HttpRequest(byte[] data) {
		try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data))) {
			return readHttpRequest(stream);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A null error encodes to the single true flag. Otherwise it is false, the error type, and
	 * then the message, as written by writeDownloadError.
	 */
	private static byte[] convert_DownloadError_To_ByteArray(DownloadError data) {
		MemoryOutputStream stream = new MemoryOutputStream();
		writeDownloadError(data, stream);
		return stream.getByteArray();
	}

	private static byte[] convert_HttpResponse_To_ByteArray(HttpResponse data) {
		MemoryOutputStream stream = new MemoryOutputStream();
		writeHttpResponse(data, stream);
		return stream.getByteArray();
	}

	private static byte[] convert_NetworkError_To_ByteArray(NetworkError data) {
		MemoryOutputStream stream = new MemoryOutputStream();
		writeNetworkError(data, stream);
		return stream.getByteArray();
	}

	/**
	 * Streaming variant: the native side gets the data as byte chunks through
	 * DownloadProgressListener_progressUpdate, not as file positions.
	 */
	public static void download(int handle, String url, long len, long pointer, long ctxPointer) {
		final DownloadProgressListener listener = new NativeDownloadProgressListener(pointer, ctxPointer);
		implementations.get(handle).download(url, len, listener);
	}

	/**
	 * File variant: progress reaches native code as a long position through
	 * DownloadToFileListener_progressUpdate.
	 */
	public static void download(int handle, String url, String outputFileName, long pos, long pointer, long ctxPointer) {
		final DownloadToFileListener listener = new NativeDownloadToFileListener(pointer, ctxPointer);
		implementations.get(handle).download(url, outputFileName, pos, listener);
	}

	/**
	 * Each native entry point gets back the same pointer pair that the wrapper was built with.
	 * That pair is the only thing tying a Java event to its native receiver.
	 */
	public static native void DownloadProgressListener_progressError(long pointer, long ctxPointer, byte[] error);

	public static native void DownloadProgressListener_progressFinish(long pointer, long ctxPointer);

	public static native void DownloadProgressListener_progressStart(long pointer, long ctxPointer, long fullSize);

	public static native void DownloadProgressListener_progressUpdate(long pointer, long ctxPointer, byte[] data);

	public static native void DownloadToFileListener_progressError(long pointer, long ctxPointer, byte[] error);

	public static native void DownloadToFileListener_progressFinish(long pointer, long ctxPointer);

	public static native void DownloadToFileListener_progressStart(long pointer, long ctxPointer, long fullSize);

	public static native void DownloadToFileListener_progressUpdate(long pointer, long ctxPointer, long pos);

	public static native void HostDNSResolverListener_onFailed(long pointer, long ctxPointer, String error);

	public static native void HostDNSResolverListener_onResolved(long pointer, long ctxPointer, String ip);

	public static native void HttpResponseHandler_handle(long pointer, long ctxPointer, byte[] httpResponse);

	public static native void HttpResponseHandler_onFailed(long pointer, long ctxPointer, byte[] error);

	public static native void NetworkStateListener_onConnectivityStatusChanged(long pointer, long ctxPointer, boolean isConnected);

	/**
	 * The range check only rejects indices outside the list. A slot cleared by unlink passes the
	 * check and returns null.
	 */
	public static NetworkApiProtocol getImplementation(int handle) {
		if (handle < 0 || handle >= implementations.size()) {
			throw new RuntimeException("Invalid handle: " + handle);
		}
		return implementations.get(handle);
	}

	/**
	 * The supplier is kept in a static field and is called once per link. Calling link first makes
	 * implementationSupplier.get() throw NullPointerException.
	 */
	public static void initialize(Supplier implementationSupplier) {
		AndroidNetworkApiProtocol.implementationSupplier = implementationSupplier;
	}

	public static boolean isNetworkAvailable(int handle) {
		return implementations.get(handle).isNetworkAvailable();
	}

	/**
	 * The first null slot is reused before the list grows, so handles stay dense. Example: after
	 * linking 0, 1 and 2 and then unlink(1), indexOf(null) is 1, so slot 1 is refilled and 1 is
	 * returned. With no null slot, the old size (3) becomes the new handle.
	 */
	public static synchronized int link() {
		int index = implementations.indexOf(null);
		if (index < 0) {
			index = implementations.size();
			implementations.add(implementationSupplier.get());
		} else {
			implementations.set(index, implementationSupplier.get());
		}
		return index;
	}

	public static boolean openURI(int handle, String value) {
		return implementations.get(handle).openURI(value);
	}

	/**
	 * Layout: the flag is true for null. Otherwise an int length is followed by that many raw
	 * bytes, so {7, 8} is read from false, 2, 7, 8. readFully blocks until all bytes are read or
	 * throws EOFException on short input.
	 */
	private static byte[] readByteArray(DataInputStream stream) throws IOException {
		if (stream.readBoolean()) {
			return null;
		} else {
			byte[] value = new byte[stream.readInt()];
			stream.readFully(value);
			return value;
		}
	}

	/**
	 * After the null flag come the header field string and then its value string. This order must
	 * match the native encoder exactly.
	 */
	private static HttpHeader readHttpHeader(DataInputStream stream) throws IOException {
		if (stream.readBoolean()) {
			return null;
		}

		HttpHeader result = new HttpHeader();
		result.setHeaderField(ObjectMapper.readString(stream));
		result.setValue(ObjectMapper.readString(stream));
		return result;
	}

	/**
	 * Each element carries its own null flag, so a non-null array may still hold null headers. A
	 * count of 0 yields an empty array, not null.
	 */
	private static HttpHeader[] readHttpHeaderArray(DataInputStream stream) throws IOException {
		if (stream.readBoolean()) {
			return null;
		} else {
			HttpHeader[] result = new HttpHeader[stream.readInt()];
			for (int i = 0; i < result.length; i++) {
				result[i] = readHttpHeader(stream);
			}
			return result;
		}
	}

	/**
	 * The method is sent as an ordinal, so both sides must list HttpMethodType constants in the
	 * same order. An ordinal outside values() throws ArrayIndexOutOfBoundsException.
	 */
	private static HttpMethodType readHttpMethodType(DataInputStream stream) throws IOException {
		if (stream.readBoolean()) {
			return null;
		}
		return HttpMethodType.values()[stream.readInt()];
	}

	/**
	 * Field order on the wire: null flag, retry timeout int, content bytes, url, type, headers,
	 * method. Each field consumes its bytes in sequence, so a mismatch shifts and corrupts every
	 * field after it.
	 */
	private static HttpRequest readHttpRequest(DataInputStream stream) throws IOException {
		if (stream.readBoolean()) {
			return null;
		}

		HttpRequest result = new HttpRequest();
		result.setRetryPolicyTimeout(stream.readInt());
		result.setContent(readByteArray(stream));
		result.setUrl(ObjectMapper.readString(stream));
		result.setType(ObjectMapper.readString(stream));
		result.setHeaders(readHttpHeaderArray(stream));
		result.setHttpMethodType(readHttpMethodType(stream));
		return result;
	}

	/**
	 * Removal relies on value equality. The fresh wrapper matches the one added earlier only when
	 * both pointer and ctxPointer are the same.
	 */
	public static void removeDownloadProgressListener(int handle, long pointer, long ctxPointer) {
		final DownloadProgressListener listener = new NativeDownloadProgressListener(pointer, ctxPointer);
		implementations.get(handle).removeDownloadProgressListener(listener);
	}

	public static void removeDownloadToFileListener(int handle, long pointer, long ctxPointer) {
		final DownloadToFileListener listener = new NativeDownloadToFileListener(pointer, ctxPointer);
		implementations.get(handle).removeDownloadToFileListener(listener);
	}

	public static void removeNetworkStateListener(int handle, long pointer, long ctxPointer) {
		final NetworkStateListener listener = new NativeNetworkStateListener(pointer, ctxPointer);
		implementations.get(handle).removeNetworkStateListener(listener);
	}

	public static void resolveDNS(int handle, String hostname, long pointer, long ctxPointer) {
		final HostDNSResolverListener listener = new NativeHostDNSResolverListener(pointer, ctxPointer);
		implementations.get(handle).resolveDNS(hostname, listener);
	}

	/**
	 * The request bytes are decoded on the calling thread before the implementation sees them. A
	 * malformed buffer throws here, and no handler callback is made.
	 */
	public static void sendHttpRequest(int handle, byte[] request, long pointer, long ctxPointer) {
		final HttpRequest httpRequest = convert_ByteArray_To_HttpRequest(request);
		final HttpResponseHandler responseHandler = new NativeHttpResponseHandler(pointer, ctxPointer);
		implementations.get(handle).sendHttpRequest(httpRequest, responseHandler);
	}

	/**
	 * The slot is cleared with set(null) rather than removed, so the indices of other live handles
	 * do not shift. link later reuses the cleared slot.
	 */
	public static void unlink(int handle) {
		if (handle < 0 || handle >= implementations.size()) {
			throw new RuntimeException("Invalid handle: " + handle);
		}
		implementations.set(handle, null);
	}

	/**
	 * The headers map comes from ObjectMapper's byte-array decoder. All other settings are passed
	 * through unchanged.
	 */
	public static void updateDownloaderConfig(int handle, boolean isSecured, int readTimeOutMillis, int connectionTimeOutMillis, int writeTimeOutMillis, int connectionPoolSize, int connectionPoolTimeOutMillis, byte[] headers) {
		final Map<String, String> headerMap = ObjectMapper.convert_ByteArray_To_StringToStringMap(headers);
		implementations.get(handle).updateDownloaderConfig(isSecured, readTimeOutMillis, connectionTimeOutMillis, writeTimeOutMillis, connectionPoolSize, connectionPoolTimeOutMillis, headerMap);
	}

	/**
	 * This writer mirrors readByteArray: a true flag for null, or else false, then the length and
	 * the bytes. Native readers must expect the same layout.
	 */
	private static void writeByteArray(byte[] data, MemoryOutputStream stream) {
		if (data == null) {
			stream.writeBoolean(true);
		} else {
			stream.writeBoolean(false);
			stream.writeInt(data.length);
			stream.write(data);
		}
	}

	/**
	 * Nested objects carry their own null flags. A non-null error with a null type is written as
	 * false, true, and then the message.
	 */
	private static void writeDownloadError(DownloadError data, MemoryOutputStream stream) {
		if (data == null) {
			stream.writeBoolean(true);
		} else {
			stream.writeBoolean(false);
			writeDownloadErrorType(data.getErrorType(), stream);
			ObjectMapper.writeString(data.getMessage(), stream);
		}
	}

	/**
	 * Enum values are sent as ordinals, so the native side must order DownloadErrorType constants
	 * the same way.
	 */
	private static void writeDownloadErrorType(DownloadErrorType data, MemoryOutputStream stream) {
		if (data == null) {
			stream.writeBoolean(true);
		} else {
			stream.writeBoolean(false);
			stream.writeInt(data.ordinal());
		}
	}

	/**
	 * Field order is status code int, result bytes (possibly null), content type, and status
	 * message. This must match the native decoder behind HttpResponseHandler_handle.
	 */
	private static void writeHttpResponse(HttpResponse data, MemoryOutputStream stream) {
		if (data == null) {
			stream.writeBoolean(true);
		} else {
			stream.writeBoolean(false);
			stream.writeInt(data.getStatusCode());
			writeByteArray(data.getResult(), stream);
			ObjectMapper.writeString(data.getContentType(), stream);
			ObjectMapper.writeString(data.getStatusMessage(), stream);
		}
	}

	/**
	 * The error code int comes after the description string, unlike HttpResponse, where the int
	 * comes first.
	 */
	private static void writeNetworkError(NetworkError data, MemoryOutputStream stream) {
		if (data == null) {
			stream.writeBoolean(true);
		} else {
			stream.writeBoolean(false);
			writeNetworkErrorType(data.getType(), stream);
			ObjectMapper.writeString(data.getErrorDescription(), stream);
			stream.writeInt(data.getErrorCode());
		}
	}

	private static void writeNetworkErrorType(NetworkErrorType data, MemoryOutputStream stream) {
		if (data == null) {
			stream.writeBoolean(true);
		} else {
			stream.writeBoolean(false);
			stream.writeInt(data.ordinal());
		}
	}

	/**
	 * A factory for implementations. It is called once each time link makes a new handle.
	 */
	public interface Supplier {
		NetworkApiProtocol get();
	}

	/**
	 * Forwards streaming-download events to native code. Equality and hashing depend only on the
	 * pointer pair, so separate instances built from the same pair act as one listener.
	 */
	private static class NativeDownloadProgressListener implements DownloadProgressListener {
		NativeDownloadProgressListener(long pointer, long ctxPointer) {
			this.pointer = pointer;
			this.ctxPointer = ctxPointer;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof NativeDownloadProgressListener) {
				NativeDownloadProgressListener other = (NativeDownloadProgressListener)obj;
				return pointer == other.pointer && ctxPointer == other.ctxPointer;
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			// XOR of the two long hashes gives equal pairs equal hashes, which keeps hashCode
			// consistent with equals for hash-based listener sets.
			return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
		}

		@Override
		public void progressError(DownloadError error) {
			// The error is encoded on the calling thread, and only the resulting bytes are
			// captured by the runnable that runs later.
			final byte[] errorBytes = convert_DownloadError_To_ByteArray(error);
			new RenderingThreadRunner().run(new Runnable() {
				@Override
				public void run() {
					DownloadProgressListener_progressError(pointer, ctxPointer, errorBytes);
				}
			});
		}

		@Override
		public void progressFinish() {
			new RenderingThreadRunner().run(new Runnable() {
				@Override
				public void run() {
					DownloadProgressListener_progressFinish(pointer, ctxPointer);
				}
			});
		}

		@Override
		public void progressStart(long fullSize) {
			// The size is captured as a primitive, so the native side gets the value from the time
			// of the call.
			new RenderingThreadRunner().run(new Runnable() {
				@Override
				public void run() {
					DownloadProgressListener_progressStart(pointer, ctxPointer, fullSize);
				}
			});
		}

		@Override
		public void progressUpdate(byte[] data) {
			// The array reference is captured as it is, with no copy. The native call sees
			// whatever the array holds when the runnable executes.
			new RenderingThreadRunner().run(new Runnable() {
				@Override
				public void run() {
					DownloadProgressListener_progressUpdate(pointer, ctxPointer, data);
				}
			});
		}

		private final long pointer;
		private final long ctxPointer;
	}

	/**
	 * Same forwarding and equality scheme as NativeDownloadProgressListener, but progress is
	 * reported as a long position instead of data bytes.
	 */
	private static class NativeDownloadToFileListener implements DownloadToFileListener {
		NativeDownloadToFileListener(long pointer, long ctxPointer) {
			this.pointer = pointer;
			this.ctxPointer = ctxPointer;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof NativeDownloadToFileListener) {
				NativeDownloadToFileListener other = (NativeDownloadToFileListener)obj;
				return pointer == other.pointer && ctxPointer == other.ctxPointer;
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
		}

		@Override
		public void progressError(DownloadError error) {
			final byte[] errorBytes = convert_DownloadError_To_ByteArray(error);
			new RenderingThreadRunner().run(new Runnable() {
				@Override
				public void run() {
					DownloadToFileListener_progressError(pointer, ctxPointer, errorBytes);
				}
			});
		}

		@Override
		public void progressFinish() {
			new RenderingThreadRunner().run(new Runnable() {
				@Override
				public void run() {
					DownloadToFileListener_progressFinish(pointer, ctxPointer);
				}
			});
		}

		@Override
		public void progressStart(long fullSize) {
			new RenderingThreadRunner().run(new Runnable() {
				@Override
				public void run() {
					DownloadToFileListener_progressStart(pointer, ctxPointer, fullSize);
				}
			});
		}

		@Override
		public void progressUpdate(long pos) {
			new RenderingThreadRunner().run(new Runnable() {
				@Override
				public void run() {
					DownloadToFileListener_progressUpdate(pointer, ctxPointer, pos);
				}
			});
		}

		private final long pointer;
		private final long ctxPointer;
	}

	/**
	 * DNS results are passed to native code as plain Strings, with no byte encoding, unlike the
	 * HTTP and download errors.
	 */
	private static class NativeHostDNSResolverListener implements HostDNSResolverListener {
		NativeHostDNSResolverListener(long pointer, long ctxPointer) {
			this.pointer = pointer;
			this.ctxPointer = ctxPointer;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof NativeHostDNSResolverListener) {
				NativeHostDNSResolverListener other = (NativeHostDNSResolverListener)obj;
				return pointer == other.pointer && ctxPointer == other.ctxPointer;
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
		}

		@Override
		public void onFailed(String error) {
			new RenderingThreadRunner().run(new Runnable() {
				@Override
				public void run() {
					HostDNSResolverListener_onFailed(pointer, ctxPointer, error);
				}
			});
		}

		@Override
		public void onResolved(String ip) {
			new RenderingThreadRunner().run(new Runnable() {
				@Override
				public void run() {
					HostDNSResolverListener_onResolved(pointer, ctxPointer, ip);
				}
			});
		}

		private final long pointer;
		private final long ctxPointer;
	}

	/**
	 * Carries the outcome of one HTTP request. A response and a NetworkError each use their own
	 * encoder and their own native entry point.
	 */
	private static class NativeHttpResponseHandler implements HttpResponseHandler {
		NativeHttpResponseHandler(long pointer, long ctxPointer) {
			this.pointer = pointer;
			this.ctxPointer = ctxPointer;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof NativeHttpResponseHandler) {
				NativeHttpResponseHandler other = (NativeHttpResponseHandler)obj;
				return pointer == other.pointer && ctxPointer == other.ctxPointer;
			} else {
				return false;
			}
		}

		@Override
		public void handle(HttpResponse response) {
			// Encoding happens before the runnable is posted, so a later change to the
			// HttpResponse object cannot affect the bytes sent.
			final byte[] responseBytes = convert_HttpResponse_To_ByteArray(response);
			new RenderingThreadRunner().run(new Runnable() {
				@Override
				public void run() {
					HttpResponseHandler_handle(pointer, ctxPointer, responseBytes);
				}
			});
		}

		@Override
		public int hashCode() {
			return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
		}

		@Override
		public void onFailed(NetworkError error) {
			// A null NetworkError still produces a one-byte payload, the true flag, so the native
			// side always receives an array.
			final byte[] errorBytes = convert_NetworkError_To_ByteArray(error);
			new RenderingThreadRunner().run(new Runnable() {
				@Override
				public void run() {
					HttpResponseHandler_onFailed(pointer, ctxPointer, errorBytes);
				}
			});
		}

		private final long pointer;
		private final long ctxPointer;
	}

	/**
	 * Forwards connectivity changes. Its pair-based equality is what lets
	 * removeNetworkStateListener find a listener added by addNetworkStateListener.
	 */
	private static class NativeNetworkStateListener implements NetworkStateListener {
		NativeNetworkStateListener(long pointer, long ctxPointer) {
			this.pointer = pointer;
			this.ctxPointer = ctxPointer;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof NativeNetworkStateListener) {
				NativeNetworkStateListener other = (NativeNetworkStateListener)obj;
				return pointer == other.pointer && ctxPointer == other.ctxPointer;
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
		}

		@Override
		public void onConnectivityStatusChanged(boolean isConnected) {
			new RenderingThreadRunner().run(new Runnable() {
				@Override
				public void run() {
					NetworkStateListener_onConnectivityStatusChanged(pointer, ctxPointer, isConnected);
				}
			});
		}

		private final long pointer;
		private final long ctxPointer;
	}

	/**
	 * Null until initialize is called. It is shared by every handle.
	 */
	private static Supplier implementationSupplier;
	/**
	 * Each position is a handle, and null marks a slot freed by unlink. The synchronized wrapper
	 * makes each single call thread-safe.
	 */
	private static List<NetworkApiProtocol> implementations = Collections.synchronizedList(new ArrayList<NetworkApiProtocol>());
}
