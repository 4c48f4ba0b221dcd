/*
 * Runs LPHttpUtil's GET, form POST, upload and proxy calls against a local com.sun.net.httpserver
 * server. The server records the last exchange and its raw body, and every request gets the answer
 * 200 with "hello". A new server on a free port is started before each test and stopped after it.
 * The proxy system properties that one test sets are cleared at the same point, so they cannot
 * reach later tests.
 */
package com.tordafen.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;

import org.apache.commons.httpclient.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class LPHttpUtilTest {

	private HttpServer server;

	private String url;

	/** The last request the server got. */
	private volatile HttpExchange request;

	/**
	 * The server's handler thread writes this field and the test thread reads it after the call
	 * returns. volatile makes the write visible to the test thread.
	 */
	private volatile byte[] requestBody;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port. The second 0 asks for the default backlog.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream in = exchange.getRequestBody();
				// The body is read byte by byte to the end before any reply is sent. This keeps
				// bytes such as 0xFF and CR LF exactly as they arrived.
				for (int b = in.read(); b >= 0; b = in.read()) {
					body.write(b);
				}
				requestBody = body.toByteArray();
				request = exchange;
				byte[] answer = "hello".getBytes("US-ASCII");
				// The length given is the exact body length, 5 bytes for "hello", so the response
				// is not chunked.
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			}
		});
		server.start();
		// The real port is known only after binding, so the URL is built from server.getAddress().
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/doc";
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.proxyUser");
		System.clearProperty("http.proxyPassword");
	}

	@Test
	public void getSendsCookieAndReturnsBody() throws Exception {
		assertEquals("hello", LPHttpUtil.sendGetRequest(url, "JSESSIONID=42").getResponseBodyAsString());
		assertEquals("GET", request.getRequestMethod());
		assertEquals("JSESSIONID=42", request.getRequestHeaders().getFirst("Cookie"));
	}

	@Test
	public void postSendsFormParameters() throws Exception {
		NameValuePair[] parameters = { new NameValuePair("name", "Alice B"), new NameValuePair("id", "7") };
		assertEquals(200, LPHttpUtil.sendPostRequest(url, parameters, null).getStatusCode());
		// Form encoding turns the space in "Alice B" into "+" and joins the pairs with "&" in
		// array order.
		assertEquals("name=Alice+B&id=7", new String(requestBody, "US-ASCII"));
	}

	@Test
	public void uploadSendsExactBytes() throws Exception {
		byte[] file = { 0, 1, 2, (byte) 0xFF, 13, 10 };
		assertEquals(200, LPHttpUtil.uploadFile(url, file).getStatusCode());
		assertEquals("POST", request.getRequestMethod());
		assertArrayEquals(file, requestBody);
	}

	@Test
	public void proxyGetsPreemptiveCredentials() throws Exception {
		// The local server also serves as the proxy, so origin.example is never contacted. The
		// proxy receives the full origin URL as its request URI, which the assertion below checks.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.setProperty("http.proxyUser", "bob");
		System.setProperty("http.proxyPassword", "s3cret");
		LPHttpUtil.sendGetRequest("http://origin.example/doc");
		assertEquals("http://origin.example/doc", request.getRequestURI().toString());
		// The value is "Basic" followed by the base64 of "bob:s3cret". The server never answers
		// 407, so the header can only arrive if it was sent on the first request without being
		// asked for.
		assertEquals("Basic Ym9iOnMzY3JldA==", request.getRequestHeaders().getFirst("Proxy-Authorization"));
	}

}
