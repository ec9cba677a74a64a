/*
 * Exercises the network jobs through AndroidNetworkApiProtocol against a MockWebServer on
 * localhost. The jobs covered are opening a URI, connectivity state, HTTP requests, downloads into
 * memory or to a file, and DNS lookups. request() builds requests in the byte layout the protocol
 * reads. Results come back as engine callbacks carrying byte arrays, read with read() and
 * ordinal(). Transfers answer on another thread, so tests poll with await() by pointer instead of
 * settling once. The static helpers are package-visible and are reused by NetworkRulesTest.
 */
package com.ellelin.mobile.api.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.engine.Engine;
import com.ellelin.mobile.utils.MemoryOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The network jobs, driven as the engine drives them, against a server on localhost. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
	/**
	 * As a rule, the server starts before each test and shuts down after it.
	 */
	@Rule
	public final MockWebServer server = new MockWebServer();
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/**
	 * 40000 bytes is enough to arrive in more than one progress chunk, which
	 * downloadsIntoMemoryInChunks asserts.
	 */
	private final byte[] body = new byte[40000];
	private int h;

	@Before
	public void startGame() {
		// i * 31 is truncated to a byte, so the content varies and any reordering or loss of bytes
		// shows. For example, i = 9 gives 279, stored as 23.
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (i * 31);
		}
		Engine.startGame();
		h = AndroidNetworkApiProtocol.link();
	}

	@Test
	public void opensUri() {
		Application app = RuntimeEnvironment.getApplication();
		String uri = server.url("/news").toString();
		// openURI reports true when it starts an ACTION_VIEW activity for the URI.
		assertTrue(AndroidNetworkApiProtocol.openURI(h, uri));
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(uri, view.getDataString());

		// With activity checking on, starting an intent that no activity resolves fails, and
		// openURI then reports false.
		shadowOf(app).checkActivities(true);
		assertFalse(AndroidNetworkApiProtocol.openURI(h, uri));
	}

	@Test
	public void reportsConnectivityAndItsChanges() {
		ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		assertTrue(AndroidNetworkApiProtocol.isNetworkAvailable(h));
		AndroidNetworkApiProtocol.addNetworkStateListener(h, 5, 6);

		// Clearing the active network makes isNetworkAvailable false. The callback itself comes
		// from the onLost calls in loseNetwork.
		shadowOf(manager).setActiveNetworkInfo(null);
		loseNetwork(manager);
		assertFalse(AndroidNetworkApiProtocol.isNetworkAvailable(h));
		assertEquals(Boolean.FALSE, await("NetworkStateListener_onConnectivityStatusChanged", 5).args[2]);

		// After removal, a second loss adds no callback, so only one is recorded.
		AndroidNetworkApiProtocol.removeNetworkStateListener(h, 5, 6);
		loseNetwork(manager);
		Engine.settle();
		assertEquals(1, Engine.calls("NetworkStateListener_onConnectivityStatusChanged").size());
	}

	@Test
	public void configuresTimeoutsAndHeaders() throws Exception {
		server.enqueue(new MockResponse().setBody("late").setHeadersDelay(2, TimeUnit.SECONDS));
		byte[] headers = ObjectMapper.convert_StringToStringMap_To_ByteArray(Collections.singletonMap("X-Game", "7"));
		// The request's own timeout is 0, yet the call fails before the 2-second header delay
		// ends, with error type ordinal 4. So it is the configuration that ends the wait.
		AndroidNetworkApiProtocol.updateDownloaderConfig(h, false, 300, 5000, 5000, 2, 60000, headers);
		AndroidNetworkApiProtocol.sendHttpRequest(h, request(0, null, server.url("/").toString(), null, null, null), 7, 8);

		DataInputStream error = read(await("HttpResponseHandler_onFailed", 7).args[2]);
		assertEquals(4, ordinal(error));
		// The header from the configuration reaches the server even though the request set none.
		assertEquals("7", server.takeRequest().getHeader("X-Game"));
	}

	@Test
	public void downloadsIntoMemoryInChunks() throws Exception {
		server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
		AndroidNetworkApiProtocol.download(h, server.url("/pack").toString(), 1L, 9, 10);

		await("DownloadProgressListener_progressFinish", 9);
		// progressStart carries the full length, and the byte arrays of all the progressUpdate
		// calls, concatenated in order, must equal the body.
		assertEquals(40000L, Engine.last("DownloadProgressListener_progressStart").args[2]);
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		List<Engine.Call> chunks = Engine.calls("DownloadProgressListener_progressUpdate");
		for (Engine.Call chunk : chunks) {
			received.write((byte[]) chunk.args[2]);
		}
		assertTrue(chunks.size() > 1);
		assertArrayEquals(body, received.toByteArray());

		server.enqueue(new MockResponse().setResponseCode(404));
		AndroidNetworkApiProtocol.download(h, server.url("/gone").toString(), 2L, 11, 12);
		DataInputStream error = read(await("DownloadProgressListener_progressError", 11).args[2]);
		// A 404 reaches progressError as error type ordinal 1 with the message "404 Client Error".
		assertEquals(1, ordinal(error));
		assertEquals("404 Client Error", ObjectMapper.readString(error));
	}

	@Test
	public void downloadsToAFile() throws Exception {
		server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
		// The "cache" directory does not exist in the temporary folder, so reading the file
		// afterwards shows that the download creates missing parent directories.
		File file = new File(folder.getRoot(), "cache/pack.bin");
		AndroidNetworkApiProtocol.download(h, server.url("/pack").toString(), file.getPath(), 0L, 13, 14);

		await("DownloadToFileListener_progressFinish", 13);
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));
		assertEquals(40000L, Engine.last("DownloadToFileListener_progressStart").args[2]);
		// For a file download, the last update carries 40000, the full length, rather than a
		// chunk.
		assertEquals(40000L, Engine.last("DownloadToFileListener_progressUpdate").args[2]);

		server.enqueue(new MockResponse().setBody("x"));
		// The target sits under a path that is a regular file, so it cannot be created and the
		// download fails with error type ordinal 3.
		File underAFile = new File(file, "pack.bin");
		AndroidNetworkApiProtocol.download(h, server.url("/pack").toString(), underAFile.getPath(), 0L, 15, 16);
		DataInputStream error = read(await("DownloadToFileListener_progressError", 15).args[2]);
		assertEquals(3, ordinal(error));
	}

	@Test
	public void resolvesHostNames() throws Exception {
		// A full URL is accepted and its host is resolved, here to a loopback address.
		AndroidNetworkApiProtocol.resolveDNS(h, server.url("/").toString(), 17, 18);
		String ip = (String) await("HostDNSResolverListener_onResolved", 17).args[2];
		assertTrue(InetAddress.getByName(ip).isLoopbackAddress());

		// ".invalid" names never resolve, and the failure message includes the host name.
		AndroidNetworkApiProtocol.resolveDNS(h, "nosuch.invalid", 19, 20);
		assertTrue(((String) await("HostDNSResolverListener_onFailed", 19).args[2]).contains("nosuch.invalid"));
	}

	@Test
	public void sendsHttpRequests() throws Exception {
		server.enqueue(new MockResponse().setStatus("HTTP/1.1 201 Created").setHeader("Content-Type", "text/plain").setBody("ok"));
		byte[] content = "{\"score\":3}".getBytes(StandardCharsets.UTF_8);
		// The second header is null, which request() encodes as a null header entry.
		String[][] headers = {{"X-Player", "ann"}, null};
		// With content and method 1, the request goes out as a POST, as the recorded request below
		// confirms.
		AndroidNetworkApiProtocol.sendHttpRequest(h, request(0, content, server.url("/score").toString(), "application/json", headers, 1), 21, 22);

		// Response layout: null flag, status, body null flag, body length, body bytes, then the
		// content type and status message as strings.
		DataInputStream response = read(await("HttpResponseHandler_handle", 21).args[2]);
		assertFalse(response.readBoolean());
		assertEquals(201, response.readInt());
		assertFalse(response.readBoolean());
		assertEquals(2, response.readInt());
		assertEquals("ok", new String(new byte[] {response.readByte(), response.readByte()}, StandardCharsets.US_ASCII));
		assertEquals("text/plain", ObjectMapper.readString(response));
		assertEquals("Created", ObjectMapper.readString(response));
		RecordedRequest sent = server.takeRequest();
		assertEquals("POST", sent.getMethod());
		assertEquals("ann", sent.getHeader("X-Player"));
		assertEquals("application/json", sent.getHeader("Content-Type"));
		assertEquals("{\"score\":3}", sent.getBody().readUtf8());

		// Nothing listens on the closed port, so the request fails with type ordinal 3. After the
		// message comes an int of -1.
		AndroidNetworkApiProtocol.sendHttpRequest(h, request(0, null, "http://127.0.0.1:" + closedPort() + "/", null, null, 0), 23, 24);
		DataInputStream error = read(await("HttpResponseHandler_onFailed", 23).args[2]);
		assertEquals(3, ordinal(error));
		ObjectMapper.readString(error);
		assertEquals(-1, error.readInt());
	}

	/**
	 * Calls onLost on every registered network callback, the way the system would when the network
	 * goes away.
	 */
	private static void loseNetwork(ConnectivityManager manager) {
		for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
			callback.onLost(ShadowNetwork.newInstance(1));
		}
	}

	/** The request in the layout AndroidNetworkApiProtocol reads; a null header pair is a null header. */
	static byte[] request(int timeout, byte[] content, String url, String type, String[][] headers, Integer method) {
		// The leading false is the whole request's null flag. Each nullable part is written as a
		// flag and then the value only when it is not null.
		MemoryOutputStream out = new MemoryOutputStream();
		out.writeBoolean(false);
		out.writeInt(timeout);
		out.writeBoolean(content == null);
		if (content != null) {
			out.writeInt(content.length);
			out.write(content);
		}
		ObjectMapper.writeString(url, out);
		ObjectMapper.writeString(type, out);
		out.writeBoolean(headers == null);
		if (headers != null) {
			out.writeInt(headers.length);
			for (String[] header : headers) {
				out.writeBoolean(header == null);
				if (header != null) {
					ObjectMapper.writeString(header[0], out);
					ObjectMapper.writeString(header[1], out);
				}
			}
		}
		out.writeBoolean(method == null);
		if (method != null) {
			out.writeInt(method);
		}
		return out.getByteArray();
	}

	/** Reads an error's null flag and its type's null flag and ordinal. */
	static int ordinal(DataInputStream error) throws IOException {
		// Both null flags must be false before the ordinal can be read.
		assertFalse(error.readBoolean());
		assertFalse(error.readBoolean());
		return error.readInt();
	}

	static DataInputStream read(Object bytes) {
		return new DataInputStream(new ByteArrayInputStream((byte[]) bytes));
	}

	static int closedPort() throws IOException {
		// Binding port 0 yields a free port. Once the socket closes, nothing listens there.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Waits for the callback that the transfer answers on another thread, by its pointer. */
	static Engine.Call await(String name, long pointer) {
		// Polls for up to 20 seconds, settling the engine every 20 ms. It scans newest first, so
		// the latest callback for the pointer wins. args[0] must be a Long equal to the pointer
		// for equals to match.
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			Engine.settle();
			List<Engine.Call> calls = Engine.calls(name);
			for (int i = calls.size() - 1; i >= 0; i--) {
				if (calls.get(i).args[0].equals(pointer)) {
					return calls.get(i);
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interruption becomes an unchecked exception, so await needs no throws clause.
				throw new IllegalStateException(e);
			}
		}
		// On timeout the test fails with the callback name and pointer it was waiting for.
		throw new AssertionError("no " + name + " for " + pointer);
	}
}
