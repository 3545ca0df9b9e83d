/*
 * Posts revocation data to the object provider and queries availability by name. The two accept
 * methods send the RevokeResponse as the POST body and discard the reply. They differ in the path
 * and in the name of the authorization header. revocationsAvailable is a GET with no headers, and
 * its reply bytes are decoded as UTF-8 text, or null if makeCall returns null.
 */
package de.zendero.blueid.rest.objectprovider;

import de.zendero.blueid.data.messages.response.RevokeResponse;
import de.zendero.core.com.rest.RestControl;
import de.zendero.core.util.string.StringUtils;

import java.util.Hashtable;

public class RevocationsServiceRestClient extends RestControl implements RevocationsServiceRest {

    public RevocationsServiceRestClient () {
        super();
    }

/* (non-Javadoc)
 * @see de.zendero.blueid.rest.objectprovider.RevocationsServiceRest#acceptRevocations(java.lang.String, de.zendero.blueid.data.messages.response.RevokeResponse)
 */
public void acceptRevocations (
	String authorization,
	RevokeResponse revocations) throws Exception {
	
		String url = "http://" + hostname + "/objectprovider/revocations";;

	Hashtable header = new Hashtable();
	if (authorization != null) header.put("Authorization", authorization.toString());
	// No query parameters are built, and the reply is not read.
	makeCall(url, "POST", header, null, false, false, revocations, false);
}

/* (non-Javadoc)
 * @see de.zendero.blueid.rest.objectprovider.RevocationsServiceRest#acceptRevocationsV2(java.lang.String, de.zendero.blueid.data.messages.response.RevokeResponse)
 */
public void acceptRevocationsV2 (
	String authorization,
	RevokeResponse revocations) throws Exception {
	
		String url = "http://" + hostname + "/objectprovider/revocations/v2";;

	Hashtable header = new Hashtable();
	// The header name differs from acceptRevocations: here it is blueid-authorization.
	if (authorization != null) header.put("blueid-authorization", authorization.toString());
	makeCall(url, "POST", header, null, false, false, revocations, false);
}

/* (non-Javadoc)
 * @see de.zendero.blueid.rest.objectprovider.RevocationsServiceRest#revocationsAvailable(java.lang.String)
 */
public String revocationsAvailable (
	String name) throws Exception {
	
	String response = null;

	// The name is placed where {id} stands in the path, exactly as passed.
	String url = StringUtils.replace("http://" + hostname + "/objectprovider/revocations/available/{id}", "{id}", name);

	// The header table is null here, so the query carries no authorization value at all.
	byte[] result = makeCall(url, "GET", null, null, false, false, null, true);
	response = result != null ? new String(result, "UTF-8") : response;
	return response;
}

}
