/*
 * Checks which client class JseClientFactory and AndroidClientFactory create for each URL scheme,
 * and that an unknown scheme raises a RuntimeException with a fixed message. setUp saves and
 * clears ClientFactory's static INSTANCE field by reflection before a test constructs its own
 * factory, and tearDown puts the saved value back. The last test builds a relay client over a file
 * URL and checks that its connection is still open after a pause.
 */
package de.zendero.core.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import de.zendero.core.com.file.JseFileClient;
import de.zendero.core.com.local.LocalClient;
import de.zendero.core.com.relay.RelayClient;
import de.zendero.core.com.socket.AuthSocketClient;
import de.zendero.core.com.socket.JseSSLSocketClient;
import de.zendero.core.com.socket.JseSocketClient;
import de.zendero.core.com.web.JseWebClient;
import de.zendero.core.com.wifi.AndroidWifiClient;
import de.zendero.core.util.filter.FilteredConnection;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * The client a factory makes for a partner's URL, by its scheme.
 */
public class ClientFactoryTest {

	/**
	 * Whatever INSTANCE held before the test, possibly null. It is restored in tearDown so later
	 * tests see the original value.
	 */
	private Object saved;

	/**
	 * Only one factory may exist at a time: the one of the process is set aside.
	 */
	@Before
	public void setUp() {
		saved = ReflectionHelpers.getStaticField(ClientFactory.class, "INSTANCE");
		ReflectionHelpers.setStaticField(ClientFactory.class, "INSTANCE", null);
	}

	@After
	public void tearDown() {
		ReflectionHelpers.setStaticField(ClientFactory.class, "INSTANCE", saved);
	}

	@Test
	public void jseFactoryChoosesByScheme() {
		ClientFactory factory = new JseClientFactory();
		assertCreates(JseSocketClient.class, factory, "socket://127.0.0.1:7001");
		// The JSE factory ignores the ssid query and still returns a plain socket client.
		assertCreates(JseSocketClient.class, factory, "socket://127.0.0.1:7001?ssid=door");
		assertCreates(JseSSLSocketClient.class, factory, "ssl://127.0.0.1:7001");
		assertCreates(AuthSocketClient.class, factory, "authsocket://127.0.0.1:7001");
		assertCreates(JseWebClient.class, factory, "http://localhost/objectprovider");
		assertCreates(JseWebClient.class, factory, "https://localhost:4443/objectprovider");
		// The brp: prefix wraps another URL, here a socket one, and selects RelayClient.
		assertCreates(RelayClient.class, factory, "brp:socket://127.0.0.1:7000?localAddress=100001");
		assertCreates(LocalClient.class, factory, "local://door");
		assertCreates(JseFileClient.class, factory, "file:///tmp/door");
		assertRefuses(factory, "gopher://localhost/door");
	}

	@Test
	public void androidFactoryReachesWifiObjectsThroughTheirNetwork() {
		ClientFactory factory = new AndroidClientFactory();
		// Without ssid the Android factory gives the same socket client as the JSE one; with ssid
		// it switches to AndroidWifiClient.
		assertCreates(JseSocketClient.class, factory, "socket://127.0.0.1:7001");
		assertCreates(AndroidWifiClient.class, factory, "socket://192.168.1.5:7001?ssid=door");
		assertCreates(JseWebClient.class, factory, "http://localhost/objectprovider");
		assertRefuses(factory, "gopher://localhost/door");
	}

	@Test
	public void relayConnectionStaysOpenWithoutATimeout() throws Exception {
		// The factory is constructed but never referenced again; it only has to exist before the
		// relay opens its inner file URL.
		new JseClientFactory();
		// the file client takes a file URL's path as relative to the working directory
		File relay = File.createTempFile("relay", ".bin", new File("target"));
		relay.deleteOnExit();
		FilteredConnection connection = (FilteredConnection) new RelayClient("brp:file:///target/" + relay.getName() + "?localAddress=100001").openConnection();
		// The 200 ms pause gives any timeout time to close the connection before isClosed is
		// checked.
		Thread.sleep(200);
		assertFalse(connection.isClosed());
		connection.close();
	}

	private static void assertCreates(Class type, ClientFactory factory, String url) {
		// The URL is passed as the assertion message, so a failure names the URL that mapped to
		// the wrong class.
		assertEquals(url, type, factory.createClient(url).getClass());
	}

	private static void assertRefuses(ClientFactory factory, String url) {
		try {
			factory.createClient(url);
			// fail throws an AssertionError, which is not a RuntimeException, so a client created
			// for the URL escapes the catch and fails the test.
			fail(url);
		} catch (RuntimeException e) {
			// The exact message is compared, so changing its wording in the factory breaks this
			// test.
			assertEquals("no client exists that can handle the url " + url, e.getMessage());
		}
	}
}
