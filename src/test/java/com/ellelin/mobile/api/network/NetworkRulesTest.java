/*
 * Checks the rules the network jobs rest on, using NetworkJobsTest's helpers against a local
 * MockWebServer. It covers what a request defaults to, how error statuses and empty bodies are
 * encoded, the error type each failure gets, and the secure flag and headers from the downloader
 * configuration. It also covers how a gzip download reports its length and that a removed progress
 * listener goes quiet. Each test links a fresh handle after starting the game, and waits on
 * callbacks by pointer because transfers answer on another thread.
 */
package com.ellelin.mobile.api.network;

import static com.ellelin.mobile.api.network.NetworkJobsTest.await;
import static com.ellelin.mobile.api.network.NetworkJobsTest.ordinal;
import static com.ellelin.mobile.api.network.NetworkJobsTest.read;
import static com.ellelin.mobile.api.network.NetworkJobsTest.request;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.engine.Engine;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/** The rules the network jobs rest on: byte layouts, error types and the downloader's configuration. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {
	@Rule
	public final MockWebServer server = new MockWebServer();

	/**
	 * Handle from link(), reused by every protocol call in the test.
	 */
	private int h;

	@Before
	public void startGame() {
		Engine.startGame();
		h = AndroidNetworkApiProtocol.link();
	}

	@Test
	public void aRequestWithoutMethodOrContentIsAGetBoundByItsOwnTimeout() throws Exception {
		// The request's own timeout of 300 ends the wait before the 2-second header delay, giving
		// error type ordinal 4.
		server.enqueue(new MockResponse().setBody("late").setHeadersDelay(2, TimeUnit.SECONDS));
		AndroidNetworkApiProtocol.sendHttpRequest(h, request(300, null, server.url("/").toString(), null, null, null), 31, 32);

		assertEquals(4, ordinal(read(await("HttpResponseHandler_onFailed", 31).args[2])));
		RecordedRequest sent = server.takeRequest();
		// With no method and no content, the request goes out as a GET with an empty body.
		assertEquals("GET", sent.getMethod());
		assertEquals(0, sent.getBodySize());
	}

	@Test
	public void anErrorStatusIsAResponseAndAnEmptyBodyIsNotNull() throws Exception {
		server.enqueue(new MockResponse().setResponseCode(500));
		// A 500 status still arrives through handle, not onFailed. Method 4 goes out as HEAD.
		AndroidNetworkApiProtocol.sendHttpRequest(h, request(0, null, server.url("/").toString(), null, null, 4), 33, 34);

		DataInputStream response = read(await("HttpResponseHandler_handle", 33).args[2]);
		assertFalse(response.readBoolean());
		assertEquals(500, response.readInt());
		assertFalse(response.readBoolean());
		// The body flag is false and its length 0: an empty body is encoded as present, not as
		// null. A true flag follows, then the status message.
		assertEquals(0, response.readInt());
		assertTrue(response.readBoolean());
		assertEquals("Server Error", ObjectMapper.readString(response));
		assertEquals("HEAD", server.takeRequest().getMethod());
	}

	@Test
	public void failuresGetTheirErrorTypes() throws Exception {
		AndroidNetworkApiProtocol.sendHttpRequest(h, request(0, null, "http://nosuch.invalid/", null, null, 0), 35, 36);
		// An unknown host gets error type ordinal 5.
		assertEquals(5, ordinal(read(await("HttpResponseHandler_onFailed", 35).args[2])));

		// A malformed URL gets error type ordinal 0, a message starting "Invalid request", and an
		// int of -1.
		AndroidNetworkApiProtocol.sendHttpRequest(h, request(0, null, "not a url", null, null, 0), 37, 38);
		DataInputStream error = read(await("HttpResponseHandler_onFailed", 37).args[2]);
		assertEquals(0, ordinal(error));
		assertTrue(ObjectMapper.readString(error).startsWith("Invalid request"));
		assertEquals(-1, error.readInt());
	}

	@Test
	public void aSecureDownloaderRefusesCleartextAndEveryRequestCarriesItsHeaders() throws Exception {
		// With the first flag true, a plain-http request is refused before it is sent. The error
		// type is 0 with "CLEARTEXT" in the message, and the server counts no requests.
		AndroidNetworkApiProtocol.updateDownloaderConfig(h, true, 5000, 5000, 5000, 1, 1000, headers());
		AndroidNetworkApiProtocol.sendHttpRequest(h, request(0, null, server.url("/").toString(), null, null, 0), 39, 40);
		DataInputStream error = read(await("HttpResponseHandler_onFailed", 39).args[2]);
		assertEquals(0, ordinal(error));
		assertTrue(ObjectMapper.readString(error).contains("CLEARTEXT"));
		assertEquals(0, server.getRequestCount());

		AndroidNetworkApiProtocol.updateDownloaderConfig(h, false, 5000, 5000, 5000, 1, 1000, headers());
		server.enqueue(new MockResponse().setBody("a"));
		// Two responses are queued because the download and the request below are served in that
		// order.
		server.enqueue(new MockResponse().setBody("b"));
		AndroidNetworkApiProtocol.download(h, server.url("/a").toString(), 0L, 41, 42);
		await("DownloadProgressListener_progressFinish", 41);
		String[][] own = {{"X-Player", "ann"}};
		AndroidNetworkApiProtocol.sendHttpRequest(h, request(0, null, server.url("/b").toString(), null, own, 0), 43, 44);
		await("HttpResponseHandler_handle", 43);

		RecordedRequest download = server.takeRequest();
		assertEquals("7", download.getHeader("X-Game"));
		// The download carries both configured headers. For the request, its own X-Player "ann"
		// replaces the configured "config", while X-Game still comes from the configuration.
		assertEquals("config", download.getHeader("X-Player"));
		RecordedRequest sent = server.takeRequest();
		assertEquals("7", sent.getHeader("X-Game"));
		assertEquals("ann", sent.getHeader("X-Player"));
	}

	@Test
	public void aCompressedDownloadStartsWithItsDecompressedLength() throws Exception {
		// 2000 copies of "level data ", 11 characters each, make 22000 bytes; these are
		// gzip-compressed for the body.
		byte[] data = String.join("", Collections.nCopies(2000, "level data ")).getBytes("UTF-8");
		Buffer gzip = new Buffer();
		try (BufferedSink sink = Okio.buffer(new GzipSink(gzip))) {
			sink.write(data);
		}
		server.enqueue(new MockResponse().setHeader("Content-Encoding", "gzip")
				.setHeader(NetworkApiProtocol.HEADER_CUSTOM_DECOMPRESSED_LENGTH, data.length).setBody(gzip));
		AndroidNetworkApiProtocol.download(h, server.url("/level").toString(), 0L, 45, 46);

		await("DownloadProgressListener_progressFinish", 45);
		assertEquals((long) data.length, Engine.last("DownloadProgressListener_progressStart").args[2]);
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		for (Engine.Call chunk : Engine.calls("DownloadProgressListener_progressUpdate")) {
			received.write((byte[]) chunk.args[2]);
		}
		assertArrayEquals(data, received.toByteArray());
	}

	@Test
	public void aRemovedListenerHearsNoMoreOfItsDownload() throws Exception {
		// 40000 bytes throttled at 4000 per 100 ms take about a second to arrive. That leaves time
		// to remove the listener mid-transfer.
		server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[40000])).throttleBody(4000, 100, TimeUnit.MILLISECONDS));
		AndroidNetworkApiProtocol.download(h, server.url("/slow").toString(), 0L, 47, 48);
		await("DownloadProgressListener_progressStart", 47);
		AndroidNetworkApiProtocol.removeDownloadProgressListener(h, 47, 48);
		int chunks = Engine.calls("DownloadProgressListener_progressUpdate").size();

		Thread.sleep(1500);
		Engine.settle();
		// One more chunk already in flight at removal is tolerated. Nothing else may arrive,
		// including a finish or an error.
		assertTrue(Engine.calls("DownloadProgressListener_progressUpdate").size() <= chunks + 1);
		assertEquals(null, Engine.last("DownloadProgressListener_progressFinish"));
		assertEquals(null, Engine.last("DownloadProgressListener_progressError"));
	}

	private static byte[] headers() {
		// A TreeMap keeps the keys in sorted order when the map is serialized.
		Map<String, String> headers = new TreeMap<>();
		headers.put("X-Game", "7");
		headers.put("X-Player", "config");
		return ObjectMapper.convert_StringToStringMap_To_ByteArray(headers);
	}
}
