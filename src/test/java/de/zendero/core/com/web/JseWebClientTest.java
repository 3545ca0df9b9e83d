/*
 * The server is started once for all tests through JseStarter. Its configuration is the stub
 * properties plus two keys that point its keys and results into a temporary folder. Each test
 * opens a JseWebClient on a path below URL, then checks the status, the body, the failure
 * behaviour or the files the server writes. The folder is static and shared, and startStandIn must
 * run before any test. stopStandIn stops the applications afterwards.
 */
package de.zendero.core.com.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.zendero.core.util.activity.Activator;
import de.zendero.core.util.app.ApplicationManager;
import de.zendero.core.util.app.JseStarter;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.io.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * The web client against the stand-in object provider, started as its README says: through
 * JseStarter with stubs/objectprovider.properties (here with its keys and results in a temporary
 * folder).
 */
public class JseWebClientTest {

	/**
	 * No port is given, so the client uses the HTTP default port 80.
	 */
	private static final String URL = "http://localhost/objectprovider";

	/**
	 * Holds the generated configuration and the keys and results folders, which the assertions
	 * read back.
	 */
	private static File folder;

	@BeforeClass
	public static void startStandIn() throws Exception {
		folder = Files.createTempDirectory("objectprovider").toFile();
		File config = new File(folder, "objectprovider.properties");
		// The two folder keys are appended after the copied text of
		// stubs/objectprovider.properties.
		Files.write(config.toPath(), (new String(Files.readAllBytes(Paths.get("stubs/objectprovider.properties")), "UTF-8")
				+ "\napp.objectprovider.keys=" + folder + "/keys\napp.objectprovider.results=" + folder + "/results\n")
				.getBytes("UTF-8"));
		// The arguments pass the configuration file and name the crypto provider class to use.
		JseStarter.main(new String[] { "-config=" + config,
				"de.zendero.core.crypto.CryptoProvider=de.zendero.provider.crypto.jca.JcaCryptoProvider" });
	}

	/**
	 * The application manager's destroy request would end the JVM: its applications are stopped
	 * instead.
	 */
	@AfterClass
	public static void stopStandIn() throws Exception {
		((Activator) ReflectionHelpers.getField(ApplicationManager.getInstance(), "activator")).stop();
	}

	@Test
	public void getsTheBody() throws IOException {
		JseWebClient client = new JseWebClient(URL + "/certificates/root");
		try {
			// No connection has been opened yet, so there is no status to report and
			// getResponseCode throws.
			client.getResponseCode();
			fail();
		} catch (IOException e) {
			// not connected yet
		}
		Connection con = client.openConnection();
		try {
			assertEquals(200, client.getResponseCode());
			// The body must equal local.cer byte for byte, so /certificates/root is served from
			// keys/root/Resources/local.cer.
			assertArrayEquals(Files.readAllBytes(new File(folder, "keys/root/Resources/local.cer").toPath()),
					StreamUtils.readAll(con.getInputStream()));
		} finally {
			// Closing in finally releases the connection even when an assertion fails.
			con.close();
		}
	}

	@Test
	public void statusOutsideSuccess() throws IOException {
		JseWebClient client = new JseWebClient(URL + "/nothing");
		Connection con = client.openConnection();
		try {
			// By default a 404 makes reading the body throw, but the status is still available
			// from the client.
			con.getInputStream();
			fail();
		} catch (IOException e) {
			assertEquals(404, client.getResponseCode());
		} finally {
			con.close();
		}
		client = new JseWebClient(URL + "/nothing");
		// With failing switched off, the same 404 gives an empty stream instead of an exception.
		client.setFailOnNotOk(false);
		con = client.openConnection();
		assertEquals(0, StreamUtils.readAll(con.getInputStream()).length);
		con.close();
	}

	@Test
	public void postsTheBodyWithItsHeaders() throws IOException {
		JseWebClient client = new JseWebClient(URL + "/response/processdata");
		client.setRequestMethod(WebClient.POST);
		// The header value ends up in the name of the stored result file.
		client.setRequestProperty("blueid-authorization", "door-1");
		Connection con = client.openConnection();
		OutputStream out = con.getOutputStream();
		out.write("result".getBytes("UTF-8"));
		// The body is written and its stream closed before the status is asked for.
		out.close();
		assertEquals(200, client.getResponseCode());
		con.close();
		// The results folder is new for this class and no other test posts, so exactly one file is
		// expected.
		File[] kept = new File(folder, "results").listFiles();
		assertEquals(1, kept.length);
		// The file name begins with the last path segment followed by the header value.
		assertTrue(kept[0].getName().startsWith("processdata-door-1"));
		assertEquals("result", new String(Files.readAllBytes(kept[0].toPath()), "UTF-8"));
	}

	@Test
	public void unreachableServerFailsOnOpen() {
		try {
			// Nothing listens on port 1, so the refusal already surfaces in openConnection.
			new JseWebClient("http://localhost:1/objectprovider").openConnection();
			fail();
		} catch (IOException e) {
			// refused
		}
	}
}
