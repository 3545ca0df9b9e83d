/*
 * Starts the app with activation links whose permid and psk parameters lead to different answers
 * from the object provider. It then checks which coded error dialogs are shown and which are not.
 */
package de.zendero.blueid.client.logic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import de.zendero.blueid.client.AppHost;
import de.zendero.blueid.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How the activation maps the object provider's answers to mobiledevices/v2 (451 revoked, 452
 * unknown, 403 wrong key, 453 already active) onto the messages the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class CryptoThingsTest {

	@Rule
	public final AppHost app = new AppHost("");

	@Test
	public void revokedPhoneIsDestroyed() {
		// Permid 100003 is expected to be refused as revoked: the dialog for code 1113 must appear
		// and the one for 1063 must not.
		app.startWithLink("blueid://localhost?permid=100003&psk=00112233445566778899aabbccddeeff");
		assertNotNull(AppHost.dialogWith("(code 1113)"));
		assertNull(AppHost.dialogWith("(code 1063)"));
	}

	@Test
	public void phoneActiveWithAnotherKeyAlreadyExists() throws Exception {
		String psk = "f0e0d0c0b0a090807060504030201000";
		// Registering permid 100002 at the provider with a new phone key first means the later
		// activation with the same psk meets an already active phone. That is shown as code 1064
		// together with the mobile_alreadyExists text.
		AppHost.signAtStandIn(AppHost.newPhoneKey(), "100002", psk, "1.0 1");

		app.startWithLink("blueid://localhost?permid=100002&psk=" + psk);
		assertNotNull(AppHost.dialogWith("(code 1064)"));
		assertNotNull(AppHost.dialogWith(app.activity.getString(R.string.mobile_alreadyExists)));
	}
}
