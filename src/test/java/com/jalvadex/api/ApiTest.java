/*
 * Drives the HTTP APIs against a JDK HttpServer bound to a free loopback port. The handler runs on
 * a server thread, records the last request's method, headers and body in volatile fields, and
 * answers every request with "hello". Recorder logs each callback in order, so the tests can check
 * that the body is delivered before onDone, that a failure gives onError and no onDone, and that a
 * refused or interrupted connection skips the body.
 */
package com.jalvadex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** BasicApi, HTTPSBasicApi and SaveCrashApi against an HTTP peer on the loopback address. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
	private HttpServer peer;
	private volatile String method, body;
	private volatile Headers headers;
	private String url;

	/** A caller's API: records what reaches it, in order. */
	static class Recorder extends HTTPSBasicApi {
		final List<String> events = new ArrayList<>();

		@Override
		protected void onDone() {
			events.add("done");
		}

		@Override
		protected void onError(Exception e) {
			events.add("error");
		}

		@Override
		protected void onResponseReceived(InputStream is) {
			try {
				events.add(getString(is));
			} catch (IOException e) {
				// Callbacks cannot throw IOException, so a read failure is rethrown unchecked and
				// fails the test.
				throw new UncheckedIOException(e);
			}
		}
	}

	@Before
	public void startPeer() throws IOException {
		// Port 0 lets the system pick a free port; the real port is read back when url is built.
		peer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		peer.createContext("/", exchange -> {
			method = exchange.getRequestMethod();
			headers = exchange.getRequestHeaders();
			body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] answer = "hello".getBytes(StandardCharsets.UTF_8);
			// The fixed length of 5 bytes lets the client read exactly "hello".
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		peer.start();
		url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + peer.getAddress().getPort() + "/api";
	}

	@After
	public void stopPeer() {
		peer.stop(0);
	}

	@Test
	public void callUrlHandsTheBodyOnThenIsDone() {
		Recorder api = new Recorder();
		// callUrl returns only after its callbacks have run, so events can be checked straight
		// away.
		api.callUrl(url);
		assertEquals("GET", method);
		assertEquals(List.of("hello", "done"), api.events);
	}

	@Test
	public void callUrlReadsNoBodyWhenRejectedOrInterrupted() {
		Recorder rejecting = new Recorder() {
			@Override
			protected boolean onConnection(HttpURLConnection con) {
				return false;
			}
		};
		rejecting.callUrl(url);
		assertEquals(List.of("done"), rejecting.events);
		assertNull(method);

		Recorder interrupting = new Recorder() {
			@Override
			protected boolean onConnection(HttpURLConnection con) {
				// Interrupting from onConnection also skips the body, leaving only onDone.
				interrupt();
				return true;
			}
		};
		interrupting.callUrl(url);
		assertEquals(List.of("done"), interrupting.events);
	}

	@Test
	public void getStringKeepsACharacterSplitBetweenTwoReads() throws IOException {
		// 1023 one-byte characters place the two-byte é across the 1024-byte mark, so the text
		// survives only if the bytes are decoded together rather than chunk by chunk.
		String text = "a".repeat(1023) + "\u00e9";
		assertEquals(text, new Recorder().getString(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
	}

	@Test
	public void unreachableAddressGoesToOnError() {
		// With the peer stopped the port refuses connections, so each of the three calls goes to
		// onError and none reaches onDone.
		peer.stop(0);
		Recorder api = new Recorder();
		api.callUrl(url);
		api.postData(url, new HashMap<>(Map.of("a", "1")));
		api.postData(url, "<a/>");
		assertEquals(List.of("error", "error", "error"), api.events);
	}

	@Test
	public void postDataSendsTheFormWithTheHeaders() {
		Recorder api = new Recorder() {
			@Override
			protected HashMap<String, String> getHeaders() {
				return new HashMap<>(Map.of("X-Token", "t1"));
			}
		};
		api.postData(url, new HashMap<>(Map.of("q", "a b")));
		assertEquals("POST", method);
		// The form is URL-encoded, so the space becomes +.
		assertEquals("q=a+b", body);
		assertEquals("t1", headers.getFirst("X-Token"));
		assertEquals(List.of("hello", "done"), api.events);
	}

	@Test
	public void postDataSendsXmlWithItsContentType() {
		Recorder api = new Recorder();
		api.postData(url, "<paper id=\"1\"/>");
		assertEquals("<paper id=\"1\"/>", body);
		// A string body is sent as XML with this exact Content-type.
		assertEquals("text/xml; charset=UTF-8", headers.getFirst("Content-type"));
		assertEquals(List.of("hello", "done"), api.events);
	}

	@Test
	public void httpsApiPostsTheEncodedFormAndCallsUrl() {
		Recorder api = new Recorder();
		api.postData(RuntimeEnvironment.getApplication(), url, new HashMap<>(Map.of("q", "a&b")));
		// The HTTPS variant encodes the form the same way, so & becomes %26.
		assertEquals("q=a%26b", body);
		api.callUrl(RuntimeEnvironment.getApplication(), url);
		assertEquals("GET", method);
		assertEquals(List.of("hello", "done", "hello", "done"), api.events);
	}

	@Test
	public void saveCrashPostsTheLogField() {
		new SaveCrashApi(url, "trace line").run();
		// SaveCrashApi sends its text as the log form field, encoded like any other form.
		assertEquals("log=trace+line", body);
	}
}
