package de.zendero.blueid.client.logic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import de.zendero.blueid.client.AppHost;
import de.zendero.blueid.client.R;
import de.zendero.blueid.rest.objectprovider.MobileDevicesServiceRest;
import de.zendero.core.com.rest.RestServiceLocator;
import de.zendero.core.crypto.key.AsymmetricKeyGenerator;
import de.zendero.core.crypto.key.KeyGenerator;
import de.zendero.core.crypto.key.KeyPair;
import de.zendero.core.data.messages.request.SignCertificateRequest;
import de.zendero.core.util.codec.binary.Hex;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How the activation maps the object provider's answers to mobiledevices/v2 (451 revoked, 452
 * unknown, 403 wrong key, 453 already active) onto the messages the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class CryptoThingsTest {

	private AppHost app;

	@Before
	public void setUp() throws Exception {
		AppHost.startStandIn("");
		app = new AppHost();
	}

	@After
	public void tearDown() {
		app.stop();
		AppHost.stopStandIn();
	}

	@Test
	public void revokedPhoneIsDestroyed() {
		app.startWithLink("blueid://localhost?permid=100003&psk=00112233445566778899aabbccddeeff");
		assertNotNull(AppHost.dialogWith("(code 1113)"));
		assertNull(AppHost.dialogWith("(code 1063)"));
	}

	@Test
	public void unknownPhoneAndWrongKeyAreNotKnown() {
		app.startWithLink("blueid://localhost?permid=100009&psk=000102030405060708090a0b0c0d0e0f");
		assertNotNull(AppHost.dialogWith("(code 1065)"));
		app.stop();
		app.startWithLink("blueid://localhost?permid=100002&psk=000102030405060708090a0b0c0d0e0f");
		assertNotNull(AppHost.dialogWith(app.activity.getString(R.string.mobile_notExists)));
		assertFalse(app.followRestart());
	}

	@Test
	public void phoneActiveWithAnotherKeyAlreadyExists() throws Exception {
		String psk = "f0e0d0c0b0a090807060504030201000";
		KeyGenerator generator = KeyGenerator.getInstance("RSA");
		((AsymmetricKeyGenerator) generator).initialize(1024);
		KeyPair other = ((AsymmetricKeyGenerator) generator).generateKeyPair();
		MobileDevicesServiceRest service = (MobileDevicesServiceRest) RestServiceLocator.locateAt("localhost")
				.withEncryptionKey(KeyGenerator.getInstance("AES").decodeKey(Hex.decodeString(psk)))
				.withDecryptionKey(other.getPrivateKey())
				.implementing(MobileDevicesServiceRest.class);
		service.signV2("100002", new SignCertificateRequest(other.getPublicKey().getEncoded(),
				other.getPublicKey().getAlgorithm(), "00:00:00:00:00:00", "1.0 1", "100002"));

		app.startWithLink("blueid://localhost?permid=100002&psk=" + psk);
		assertNotNull(AppHost.dialogWith("(code 1064)"));
		assertNotNull(AppHost.dialogWith(app.activity.getString(R.string.mobile_alreadyExists)));
	}
}
