/*
 * Calls the object provider's mobile device endpoints over HTTP. Each method builds a URL from the
 * inherited hostname and fills a header table with whatever authorization value it is given. Some
 * also build an ordered query parameter table. These go to the inherited makeCall, together with
 * an optional body. Returned bytes are passed back raw, decoded as UTF-8 text, or rebuilt into a
 * Partner with PersistenceUtil.resurrect. In each case a null result from makeCall comes back as
 * null. The class has no fields of its own, so the methods do not depend on each other or on call
 * order.
 */
package de.zendero.blueid.rest.objectprovider;

import de.zendero.core.com.rest.RestControl;
import de.zendero.core.data.Partner;
import de.zendero.core.data.messages.request.SignCertificateRequest;
import de.zendero.core.util.collections.OrderedHashtable;
import de.zendero.core.util.persistence.PersistenceUtil;

import java.util.Hashtable;

public class MobileDevicesServiceRestClient extends RestControl implements MobileDevicesServiceRest {

    public MobileDevicesServiceRestClient () {
        super();
    }

/* (non-Javadoc)
 * @see de.zendero.blueid.rest.objectprovider.MobileDevicesServiceRest#createCertificate(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
 */
public byte[] createCertificate (
	String authToken,
	String address,
	String revision,
	String pnt) throws Exception {
	
		String url = "http://" + hostname + "/objectprovider/mobiledevices/createCertificate";;

	Hashtable header = new Hashtable();
	// Null arguments are skipped. For example, address "a1" with revision null sends only
	// address=a1 and pnt, if given.
	if (authToken != null) header.put("Authorization", authToken.toString());
	OrderedHashtable params = new OrderedHashtable();
	if (address != null) params.put("address", address);
	if (revision != null) params.put("revision", revision);
	if (pnt != null) params.put("pnt", pnt);
	// The last makeCall argument is true in every call here whose result is used, and false where
	// the reply is discarded. The bytes are returned unchanged, so the caller sees null if
	// makeCall returns null.
	return makeCall(url, "GET", header, params, false, false, null, true);
}

/* (non-Javadoc)
 * @see de.zendero.blueid.rest.objectprovider.MobileDevicesServiceRest#createKey(java.lang.String, java.lang.String, java.lang.String, int)
 */
public byte[] createKey (
	String authToken,
	String address,
	String revision,
	int keyLength) throws Exception {
	
		String url = "http://" + hostname + "/objectprovider/mobiledevices/createKey";;

	Hashtable header = new Hashtable();
	// Although this is not a V2 method, the token goes under blueid-authorization rather than
	// Authorization.
	if (authToken != null) header.put("blueid-authorization", authToken.toString());
	OrderedHashtable params = new OrderedHashtable();
	if (address != null) params.put("address", address);
	if (revision != null) params.put("revision", revision);
	// keyLength is a primitive and so is always sent, boxed to an Integer. For example, 2048 gives
	// keyLength=2048, and 0 is sent as well rather than skipped.
	params.put("keyLength", new Integer(keyLength));
	return makeCall(url, "GET", header, params, false, true, null, true);
}

/* (non-Javadoc)
 * @see de.zendero.blueid.rest.objectprovider.MobileDevicesServiceRest#destroy(java.lang.String, java.lang.String)
 */
public void destroy (
	String authToken,
	String sign) throws Exception {
	
		String url = "http://" + hostname + "/objectprovider/mobiledevices/destroy";;

	Hashtable header = new Hashtable();
	if (authToken != null) header.put("Authorization", authToken.toString());
	OrderedHashtable params = new OrderedHashtable();
	// The sign value is sent as a query parameter on a POST with no body, and the reply is not
	// read.
	if (sign != null) params.put("sign", sign);
	makeCall(url, "POST", header, params, false, false, null, false);
}

/* (non-Javadoc)
 * @see de.zendero.blueid.rest.objectprovider.MobileDevicesServiceRest#destroyV2(java.lang.String, java.lang.String)
 */
public void destroyV2 (
	String authorization,
	String sign) throws Exception {
	
		String url = "http://" + hostname + "/objectprovider/mobiledevices/destroy/v2";;

	Hashtable header = new Hashtable();
	// Identical to destroy apart from the /v2 path and the blueid-authorization header name.
	if (authorization != null) header.put("blueid-authorization", authorization.toString());
	OrderedHashtable params = new OrderedHashtable();
	if (sign != null) params.put("sign", sign);
	makeCall(url, "POST", header, params, false, false, null, false);
}

/* (non-Javadoc)
 * @see de.zendero.blueid.rest.objectprovider.MobileDevicesServiceRest#registerPushNotifications(java.lang.String, byte[])
 */
public void registerPushNotifications (
	String authorization,
	byte[] registrationData) throws Exception {
	
		String url = "http://" + hostname + "/objectprovider/mobiledevices/pushnotification";;

	Hashtable header = new Hashtable();
	if (authorization != null) header.put("blueid-authorization", authorization.toString());
	// The registration bytes are the PUT body, and no parameter table is built (null is passed).
	makeCall(url, "PUT", header, null, false, false, registrationData, false);
}

/* (non-Javadoc)
 * @see de.zendero.blueid.rest.objectprovider.MobileDevicesServiceRest#requestDestroyCode(java.lang.String)
 */
public String requestDestroyCode (
	String authToken) throws Exception {
	
	// The variable starts as null so that a null result from makeCall yields null rather than an
	// empty string.
	String response = null;

	String url = "http://" + hostname + "/objectprovider/mobiledevices/destroyCode";;

	Hashtable header = new Hashtable();
	if (authToken != null) header.put("Authorization", authToken.toString());
	byte[] result = makeCall(url, "GET", header, null, false, false, null, true);
	// Non-null bytes are decoded as UTF-8. For example, the bytes 0x41 0x42 give "AB".
	response = result != null ? new String(result, "UTF-8") : response;
	return response;
}

/* (non-Javadoc)
 * @see de.zendero.blueid.rest.objectprovider.MobileDevicesServiceRest#requestDestroyCodeV2(java.lang.String)
 */
public String requestDestroyCodeV2 (
	String authToken) throws Exception {
	
	String response = null;

	String url = "http://" + hostname + "/objectprovider/mobiledevices/destroyCode/v2";;

	Hashtable header = new Hashtable();
	if (authToken != null) header.put("blueid-authorization", authToken.toString());
	// The same as requestDestroyCode except for the /v2 path and the blueid-authorization header.
	byte[] result = makeCall(url, "GET", header, null, false, false, null, true);
	response = result != null ? new String(result, "UTF-8") : response;
	return response;
}

/* (non-Javadoc)
 * @see de.zendero.blueid.rest.objectprovider.MobileDevicesServiceRest#sign(java.lang.String, de.zendero.core.data.messages.request.SignCertificateRequest)
 */
public Partner sign (
	String authorization,
	SignCertificateRequest request) throws Exception {

	Partner response = null;

	String url = "http://" + hostname + "/objectprovider/mobiledevices";;

	Hashtable header = new Hashtable();
	if (authorization != null) header.put("Authorization", authorization.toString());
	// The SignCertificateRequest object is the body. Only sign and signV2 pass true as the fifth
	// makeCall argument.
	byte[] result = makeCall(url, "POST", header, null, true, true, request, true);
	// The target class is loaded by name on each call, so a ClassNotFoundException would propagate
	// through the declared Exception. The object that resurrect returns is cast to Partner.
	response = result != null ? (Partner) PersistenceUtil.resurrect(Class.forName("de.zendero.core.data.Partner"), result) : response;
	return response;
}

/* (non-Javadoc)
 * @see de.zendero.blueid.rest.objectprovider.MobileDevicesServiceRest#signV2(java.lang.String, de.zendero.core.data.messages.request.SignCertificateRequest)
 */
public Partner signV2 (
	String authorization,
	SignCertificateRequest request) throws Exception {

	Partner response = null;

	String url = "http://" + hostname + "/objectprovider/mobiledevices/v2";;

	Hashtable header = new Hashtable();
	if (authorization != null) header.put("blueid-authorization", authorization.toString());
	// Differs from sign only in the /v2 path and the blueid-authorization header name.
	byte[] result = makeCall(url, "POST", header, null, true, true, request, true);
	response = result != null ? (Partner) PersistenceUtil.resurrect(Class.forName("de.zendero.core.data.Partner"), result) : response;
	return response;
}

/* (non-Javadoc)
 * @see de.zendero.blueid.rest.objectprovider.MobileDevicesServiceRest#unregisterPushNotifications(java.lang.String)
 */
public void unregisterPushNotifications (
	String authToken) throws Exception {
	
		String url = "http://" + hostname + "/objectprovider/mobiledevices/pushnotification";;

	Hashtable header = new Hashtable();
	if (authToken != null) header.put("blueid-authorization", authToken.toString());
	// A DELETE with no body or parameters. The registration to remove is identified only through
	// the authorization header.
	makeCall(url, "DELETE", header, null, false, false, null, false);
}

/* (non-Javadoc)
 * @see de.zendero.blueid.rest.objectprovider.MobileDevicesServiceRest#unregisterPushNotificationsByToken(byte[])
 */
public void unregisterPushNotificationsByToken (
	byte[] token) throws Exception {
	
		String url = "http://" + hostname + "/objectprovider/mobiledevices/pushnotificationtoken";;

	// The header table is null, so no authorization is sent. The token bytes form the body of the
	// DELETE.
	makeCall(url, "DELETE", null, null, false, false, token, false);
}

}
