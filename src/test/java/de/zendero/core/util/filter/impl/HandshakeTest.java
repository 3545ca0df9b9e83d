/*
 * setUp creates a certificate authority in a temporary folder that issues keystores for door,
 * phone and gate. It also creates a second, unrelated authority. It then publishes one
 * CommandExecuter on a socket URL behind a chain of protocol, session, X.509 authentication,
 * encryption and integrity filters. connect builds the app's chain in the same order with the same
 * settings and looks the service up through RemoteDirectory. The handshake tests vary which
 * keystore and partner certificate the app uses. The MAC test drives a lone IntegrityFilter with
 * fixed parameters, outside any handshake. tearDown stops the publisher after each test.
 */
package de.zendero.core.util.filter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.zendero.blueid.data.exception.ActuateSecuredObjectException;
import de.zendero.blueid.data.messages.request.CommandExecutionRequest;
import de.zendero.blueid.data.messages.response.CommandExecutionResponse;
import de.zendero.blueid.interfaces.CommandExecuter;
import de.zendero.core.crypto.CryptoProvider;
import de.zendero.core.crypto.cert.Certificate;
import de.zendero.core.crypto.cert.CertificateResolver;
import de.zendero.core.crypto.digest.DigestFactory;
import de.zendero.core.crypto.key.KeyGenerator;
import de.zendero.core.crypto.mac.MacGeneratorFactory;
import de.zendero.core.crypto.store.KeyStore;
import de.zendero.core.rpc.RemoteDirectory;
import de.zendero.core.rpc.RemoteException;
import de.zendero.core.rpc.service.ServicePublisher;
import de.zendero.core.util.SystemUtils;
import de.zendero.core.util.filter.ConnectionFilterChain;
import de.zendero.core.util.filter.ConnectionParameters;
import de.zendero.core.util.io.StreamUtils;
import de.zendero.provider.crypto.jca.JcaCryptoProvider;
import de.zendero.stubs.objectprovider.CertificateAuthority;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The filters between the app and a secured object, as DefaultExecutorPlugin and the device set
 * them up: the X.509 handshake with the partner's certificate, and the MAC of the data.
 */
public class HandshakeTest {

	/**
	 * Both authorities use this name, so certificates from the other root cannot be told apart by
	 * subject, only by who signed them.
	 */
	private static final String DN = "OU=Test, O=Test, L=Loopback, ST=Loopback, C=DE";

	private KeyStore door;

	private KeyStore phone;

	private KeyStore gate;

	/**
	 * Issues keys and certificates of its own that the first authority never signed.
	 */
	private CertificateAuthority otherRoot;

	private ServicePublisher publisher;

	private String url;

	@Before
	public void setUp() throws Exception {
		// The crypto provider is set before the authorities are created.
		SystemUtils.setProperty(CryptoProvider.PROVIDER_PROPERTY, JcaCryptoProvider.class.getName());
		File keys = Files.createTempDirectory("keys").toFile();
		CertificateAuthority authority = new CertificateAuthority(new File(keys, "ca"), DN, 10);
		door = authority.getParty("door", "door");
		phone = authority.getParty("phone", "100001");
		gate = authority.getParty("gate", "gate");
		otherRoot = new CertificateAuthority(new File(keys, "other"), DN, 10);

		// Binding port 0 yields a free port number. The socket is closed again so that the
		// publisher can bind it.
		ServerSocket socket = new ServerSocket(0);
		url = "socket://127.0.0.1:" + socket.getLocalPort();
		socket.close();
		// The door does not send its certificate, so the app side must obtain it through its
		// resolver.
		X509AuthenticationFilter authentication = new X509AuthenticationFilter(door);
		authentication.setSendCertificate(false);
		EncryptionFilter encryption = new EncryptionFilter();
		// The same value is set on the app side in connect.
		encryption.setAdditionalInitializationVectorBytes(16);
		IntegrityFilter integrity = new IntegrityFilter(door);
		// MACs leave out sender and receiver here, as in connect and integrityFilter.
		integrity.setIncludeSenderAndReceiverInMac(false);
		List filters = new ArrayList();
		// The door's filter order matches the one connect builds for the app.
		filters.add(new FixedProtocolFilter());
		filters.add(new SessionFilter(door));
		filters.add(authentication);
		filters.add(encryption);
		filters.add(integrity);
		List services = new ArrayList();
		services.add(new CommandExecuter() {
			public CommandExecutionResponse executeCommand(CommandExecutionRequest request) throws ActuateSecuredObjectException {
				// "close" throws the checked NOT_VALID_ANY_MORE; any other command answers "door:
				// " plus the command.
				if ("close".equals(request.getCommand())) {
					throw new ActuateSecuredObjectException(ActuateSecuredObjectException.NOT_VALID_ANY_MORE);
				}
				return new CommandExecutionResponse("door: " + request.getCommand());
			}
		});
		publisher = new ServicePublisher();
		publisher.setServerUrl(url);
		publisher.setConnectionFilters(filters);
		publisher.setServices(services);
		// Binds url; tearDown stops it after each test.
		publisher.start();
	}

	@After
	public void tearDown() {
		publisher.stop();
	}

	@Test
	public void answersAfterTheHandshake() throws Exception {
		// The phone's keystore and the door's real certificate complete the handshake. The checked
		// exception for close then arrives through every filter with its error code.
		CommandExecuter executer = connect(phone, door.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME));
		assertEquals("door: open", executer.executeCommand(request("open")).getMobileDeviceReturnValue());
		try {
			executer.executeCommand(request("close"));
			fail();
		} catch (ActuateSecuredObjectException e) {
			assertEquals(ActuateSecuredObjectException.NOT_VALID_ANY_MORE, e.getErrorCode());
		}
	}

	@Test
	public void startsAgainAfterAFailedStart() throws Exception {
		// A second publisher without filters on the port the door already holds.
		ServicePublisher second = new ServicePublisher();
		second.setServerUrl(url);
		second.setServices(new ArrayList());
		try {
			// the door holds the port
			second.start();
			fail();
		} catch (RuntimeException e) {
			// The failure surfaces as a RuntimeException whose message begins "failed to start
			// server".
			assertTrue(e.getMessage(), e.getMessage().startsWith("failed to start server"));
		}
		publisher.stop();
		// The same object that failed now starts once the door has released the port.
		second.start();
		second.stop();
	}

	@Test
	public void refusesAWrongCertificate() throws Exception {
		// the app takes another object's certificate for the door's
		assertRefused(connect(phone, gate.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME)));
		// a certificate the root did not issue, on either side
		assertRefused(connect(phone, otherRoot.getRootCertificate()));
		// Named like the phone but issued by the other root.
		KeyStore stranger = otherRoot.getParty("phone", "100001");
		assertRefused(connect(stranger, door.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME)));
		// the door still answers
		assertEquals("door: open", connect(phone, door.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME))
				.executeCommand(request("open")).getMobileDeviceReturnValue());
	}

	@Test
	public void detectsATamperedMac() throws Exception {
		// An unaltered round trip yields "open" again.
		byte[] sent = sendThroughIntegrityFilter("open");
		assertEquals("open", readThroughIntegrityFilter(sent));
		// Flipping one bit of the sent bytes must make the read fail with the MAC mismatch
		// message.
		sent[1] ^= 1;
		try {
			readThroughIntegrityFilter(sent);
			fail();
		} catch (IOException e) {
			assertEquals("data integrity violated! MAC doesn't match!", e.getMessage());
		}
	}

	private static void assertRefused(CommandExecuter executer) throws ActuateSecuredObjectException {
		try {
			// A refused handshake surfaces as a RemoteException from the call, not as the
			// service's exception.
			executer.executeCommand(request("open"));
			fail();
		} catch (RemoteException e) {
			// the connection ends within the handshake
		}
	}

	/**
	 * The app's side, as DefaultExecutorPlugin builds it: the partner's certificate comes from
	 * its data, whatever the subject.
	 */
	private CommandExecuter connect(KeyStore local, final Certificate partner) {
		// The app's filter is given a SHA-1 digest; the door's is built without one.
		X509AuthenticationFilter authentication = new X509AuthenticationFilter(local, DigestFactory.getInstance("SHA-1"));
		// The resolver ignores the subject, so the test alone decides which certificate the app
		// treats as the door's.
		authentication.setCertificateResolver(new CertificateResolver() {
			public Certificate resolveCertificate(String certificateSubject) {
				return partner;
			}
		});
		EncryptionFilter encryption = new EncryptionFilter();
		encryption.setAdditionalInitializationVectorBytes(16);
		IntegrityFilter integrity = new IntegrityFilter(local);
		integrity.setIncludeSenderAndReceiverInMac(false);
		// Unlike the door's, this session filter is built empty and gets its keystore through the
		// setter.
		SessionFilter session = new SessionFilter();
		session.setKeystore(local);
		Vector filters = new Vector();
		filters.addElement(new FixedProtocolFilter());
		filters.addElement(session);
		filters.addElement(authentication);
		filters.addElement(encryption);
		filters.addElement(integrity);
		// Calls on the looked-up CommandExecuter travel to url through this chain.
		RemoteDirectory directory = new RemoteDirectory(url);
		directory.setConnectionFilters(filters);
		return (CommandExecuter) directory.lookup(CommandExecuter.class);
	}

	private static CommandExecutionRequest request(String command) {
		CommandExecutionRequest request = new CommandExecutionRequest();
		request.setCommand(command);
		return request;
	}

	private static byte[] sendThroughIntegrityFilter(String text) throws IOException {
		final ByteArrayOutputStream sent = new ByteArrayOutputStream();
		// The sending side has no input. The chain writes the text into the stream the filter
		// hands it, and sent collects whatever the filter puts out.
		integrityFilter().doFilter(null, sent, macParameters(), new Chain() {
			public void doFilter(InputStream in, OutputStream out, ConnectionParameters params) throws IOException {
				out.write(text.getBytes("UTF-8"));
				out.flush();
			}
		});
		return sent.toByteArray();
	}

	private static String readThroughIntegrityFilter(byte[] received) throws IOException {
		final ByteArrayOutputStream read = new ByteArrayOutputStream();
		// The reading side has no output. The chain reads what the filter passes on after checking
		// the data.
		integrityFilter().doFilter(new ByteArrayInputStream(received), null, macParameters(), new Chain() {
			public void doFilter(InputStream in, OutputStream out, ConnectionParameters params) throws IOException {
				read.write(StreamUtils.readAll(in));
			}
		});
		return read.toString("UTF-8");
	}

	private static IntegrityFilter integrityFilter() {
		// The filter has no keystore; the MAC depends on the parameters from macParameters.
		IntegrityFilter filter = new IntegrityFilter();
		filter.setIncludeSenderAndReceiverInMac(false);
		return filter;
	}

	/**
	 * Both sides hold the session key the handshake agreed on.
	 */
	private static ConnectionParameters macParameters() {
		ConnectionParameters params = new ConnectionParameters();
		params.setMacGeneratorFactory(MacGeneratorFactory.getInstance("HMAC/SHA1"));
		// Both calls produce the same key bytes and algorithm, so sender and reader compute the
		// same MAC.
		params.setSessionKey(KeyGenerator.getInstance("AES").decodeKey(new byte[16]));
		return params;
	}

	/**
	 * The tests only supply doFilter, and abort does nothing.
	 */
	private abstract static class Chain implements ConnectionFilterChain {

		public void abort(InputStream in, OutputStream out, ConnectionParameters params) {
		}
	}
}
