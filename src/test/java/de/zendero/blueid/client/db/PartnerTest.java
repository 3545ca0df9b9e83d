/*
 * Checks that Partner and PartnerProperty copy fields out of a JSON object through updateWithJSON,
 * that the boolean result reports whether any stored value changed, and that a required key
 * missing from the JSON leaves the earlier values in place. Each test calls updateWithJSON several
 * times on the same object, so every call is compared with the state the previous call left.
 */
package de.zendero.blueid.client.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Partner and PartnerProperty take the values of commands/v3 and say whether one changed.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerTest {

	/**
	 * The JSON uses unquoted keys and single-quoted strings, which the org.json parser accepts.
	 * The test expects encodedCertificate 'AQID' to come back as the bytes 1, 2, 3, and the other
	 * cases are built by string replacement on this text.
	 */
	private static final String DOOR = "{id:'door',name:'Front door',type:'SO_DEVICE',url:'socket://127.0.0.1:7001',"
			+ "logo:'icon_door',domain:null,encodedCertificate:'AQID'}";

	@Test
	public void partnerTakesTheServersValues() throws JSONException {
		Partner partner = new Partner();
		assertTrue(partner.updateWithJSON(new JSONObject(DOOR)));
		assertEquals("Front door", partner.getName());
		assertEquals("icon_door", partner.getImageIdentifier());
		assertNull(partner.getDomain());
		assertArrayEquals(new byte[] { 1, 2, 3 }, partner.getEncodedCertificate());
		// Parsing the same JSON a second time yields false, because nothing differs from what the
		// first call stored.
		assertFalse(partner.updateWithJSON(new JSONObject(DOOR)));

		// A one-character change in the certificate text counts as a change, and so does a domain
		// replacing null.
		assertTrue(partner.updateWithJSON(new JSONObject(DOOR.replace("AQID", "AQIE"))));
		assertTrue(partner.updateWithJSON(new JSONObject(DOOR.replace("domain:null", "domain:'zendero-blueid-aroundtheworld'"))));
		assertEquals("zendero-blueid-aroundtheworld", partner.getDomain());

		// a missing value leaves the partner as it was
		try {
			// Removing name makes the call throw. The logo is changed as well, so the catch block
			// can show that the logo was not written before the failure.
			partner.updateWithJSON(new JSONObject(DOOR.replace("name:'Front door',", "").replace("icon_door", "other")));
			fail();
		} catch (JSONException e) {
			assertEquals("icon_door", partner.getImageIdentifier());
		}
	}

	@Test
	public void propertyTakesKeyAndValue() throws JSONException {
		PartnerProperty property = new PartnerProperty();
		assertTrue(property.updateWithJSON(new JSONObject("{key:'floor',value:'ground floor'}")));
		assertFalse(property.updateWithJSON(new JSONObject("{key:'floor',value:'ground floor'}")));
		assertTrue(property.updateWithJSON(new JSONObject("{key:'floor',value:'first floor'}")));
		assertEquals("first floor", property.getValue());
		try {
			// Without value the call throws, and the catch block checks that the key from the
			// earlier call is still held.
			property.updateWithJSON(new JSONObject("{key:'room'}"));
			fail();
		} catch (JSONException e) {
			assertEquals("floor", property.getKey());
		}
	}
}
