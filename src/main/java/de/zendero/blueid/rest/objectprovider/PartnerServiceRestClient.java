/*
 * Fetches the partner database with a GET to the object provider and rebuilds the returned bytes
 * into a PartnerDB through PersistenceUtil.resurrect. The two methods share this flow and differ
 * only in the path and in which header carries the authorization value. A null authorization or
 * language simply leaves that header out.
 */
package de.zendero.blueid.rest.objectprovider;

import de.zendero.core.com.rest.RestControl;
import de.zendero.core.data.management.PartnerDB;
import de.zendero.core.util.persistence.PersistenceUtil;

import java.util.Hashtable;

public class PartnerServiceRestClient extends RestControl implements PartnerServiceRest {

    public PartnerServiceRestClient () {
        super();
    }

/**
 * Loads the partner database; the language, if given, is sent as Accept-Language header.
 */
public PartnerDB getPartners (
	String authorization,
	String language) throws Exception {

	PartnerDB response = null;

	String url = "http://" + hostname + "/objectprovider/partners";;

	Hashtable header = new Hashtable();
	if (authorization != null) header.put("Authorization", authorization.toString());
	if (language != null) header.put("Accept-Language", language.toString());
	byte[] result = makeCall(url, "GET", header, null, false, true, null, true);
	// A null result gives null. Otherwise the class named here is loaded by name on each call,
	// resurrect rebuilds the object from the bytes, and the result is cast to PartnerDB.
	response = result != null ? (PartnerDB) PersistenceUtil.resurrect(Class.forName("de.zendero.core.data.management.PartnerDB"), result) : response;
	return response;
}

/**
 * Loads the partner database; the language, if given, is sent as Accept-Language header.
 */
public PartnerDB getPartnersV2 (
	String authorization,
	String language) throws Exception {

	PartnerDB response = null;

	String url = "http://" + hostname + "/objectprovider/partners/v2";;

	Hashtable header = new Hashtable();
	// V2 carries the authorization value under blueid-authorization instead of Authorization. The
	// request is otherwise identical.
	if (authorization != null) header.put("blueid-authorization", authorization.toString());
	if (language != null) header.put("Accept-Language", language.toString());
	byte[] result = makeCall(url, "GET", header, null, false, true, null, true);
	response = result != null ? (PartnerDB) PersistenceUtil.resurrect(Class.forName("de.zendero.core.data.management.PartnerDB"), result) : response;
	return response;
}

}
