/*
 * Each test starts a local HTTP server on a free port and stops it afterwards. The server takes
 * its status code from the request path and echoes the query, the X-Test header and the body. Each
 * test then builds a RestServiceLocator whose rules react to status codes, installs it through the
 * Call subclass and checks what makeCall throws or returns. Because the server is rebuilt in
 * setUp, no state carries over between tests.
 */
package de.zendero.core.com.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import de.zendero.core.util.collections.OrderedHashtable;
import de.zendero.core.util.io.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * makeCall against a local server that answers with the status named in the path and sends back
 * the request's query, header and body.
 */
public class RestControlTest {

	private HttpServer server;

	private String url;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system choose a free port, which is read back into url once the server
		// has started.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = StreamUtils.readAll(exchange.getRequestBody());
			// The three parts are joined by single spaces, and a missing query or header prints as
			// "null". A GET without either therefore answers "null null ".
			byte[] answer = (exchange.getRequestURI().getQuery() + " " + exchange.getRequestHeaders().getFirst("X-Test")
					+ " " + new String(body, "UTF-8")).getBytes("UTF-8");
			// For a path of "/452", substring(1) gives "452", so the response status is 452;
			// answer.length sets the exact body length.
			exchange.sendResponseHeaders(Integer.parseInt(exchange.getRequestURI().getPath().substring(1)), answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
		url = "http://localhost:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		// A delay of 0 stops the server at once, before the next setUp creates a new one.
		server.stop(0);
	}

	@Test
	public void firstMatchingRuleThrows() throws Exception {
		IOException notKnown = new IOException("not known");
		// The rules are checked in order: 451 gives "revoked", 452 or 403 gives notKnown, and
		// anything but 200 gives "other". 452 and 403 also satisfy the last rule, so getting
		// notKnown shows that the first matching rule wins.
		RestServiceLocator locator = RestServiceLocator.locateAt("localhost")
				.throwsException(new IOException("revoked")).onCondition().equals(451)
				.throwsException(notKnown).onCondition().equals(452).or().equals(403)
				.throwsException(new IOException("other")).onCondition().notEquals(200);
		for (int code : new int[] { 452, 403 }) {
			Call call = new Call(locator);
			try {
				call.makeCall(url + code, "GET", null, null, false, false, null, true);
				fail();
			} catch (IOException e) {
				// assertSame requires the configured exception instance itself, not an equal one.
				// The response code stays readable on the call after the throw.
				assertSame(notKnown, e);
				assertEquals(code, call.getResponseCode());
			}
		}
		// Status 200 matches no rule, so the echoed body is returned: the params as query
		// "a=1&b=x", the header value "yes" and the body "data".
		assertEquals("a=1&b=x yes data", new String(new Call(locator).makeCall(url + "200", "POST", header(), params(), false,
				false, "data".getBytes("UTF-8"), true), "UTF-8"));
	}

	@Test
	public void returnsImmediatelyWithoutReading() throws Exception {
		RestServiceLocator locator = RestServiceLocator.locateAt("http://localhost/objectprovider")
				.returnsImmediately().onCondition().greaterEquals(300);
		// 404 is at least 300, so the rule returns null without reading the body.
		assertNull(new Call(locator).makeCall(url + "404", "GET", null, null, false, false, null, true));
		// no rule matches: the body is read
		assertEquals("null null ", new String(new Call(locator).makeCall(url + "201", "GET", null, null, false, false, null,
				true), "UTF-8"));
	}

	private static Hashtable header() {
		Hashtable header = new Hashtable();
		header.put("X-Test", "yes");
		return header;
	}

	/**
	 * The POST assertion expects the query in the order the params are put, a before b.
	 */
	private static OrderedHashtable params() {
		OrderedHashtable params = new OrderedHashtable();
		params.put("a", "1");
		params.put("b", "x");
		return params;
	}

	/**
	 * A service client whose call is the one under test.
	 */
	private static class Call extends RestControl {

		/**
		 * The locator's rules are what the call consults when a response arrives.
		 */
		Call(RestServiceLocator locator) {
			setResponseHandler(locator);
		}
	}
}
