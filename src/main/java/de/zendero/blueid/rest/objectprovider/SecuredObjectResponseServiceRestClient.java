/*
 * Forwards responses to the object provider as POST requests. Each request carries only an
 * optional authorization header and the given object or bytes as its body. No method reads the
 * reply. processSecuredObjectData and setResponseV2 send the authorization value as
 * blueid-authorization, while setResponse uses the standard Authorization header.
 */
package de.zendero.blueid.rest.objectprovider;

import de.zendero.blueid.data.messages.response.PropertyResponse;
import de.zendero.core.com.rest.RestControl;

import java.util.Hashtable;

public class SecuredObjectResponseServiceRestClient extends RestControl implements SecuredObjectResponseServiceRest {

    public SecuredObjectResponseServiceRestClient () {
        super();
    }

/* (non-Javadoc)
 * @see de.zendero.blueid.rest.objectprovider.SecuredObjectResponseServiceRest#processSecuredObjectData(java.lang.String, byte[])
 */
public void processSecuredObjectData (
	String authorization,
	byte[] sor) throws Exception {
	
		String url = "http://" + hostname + "/objectprovider/response/processdata";;

	Hashtable header = new Hashtable();
	// Sent under blueid-authorization even though this path has no V2 suffix. A null value sends
	// no header.
	if (authorization != null) header.put("blueid-authorization", authorization.toString());
	// The byte array is passed as the body untouched, and no query parameters are built.
	makeCall(url, "POST", header, null, false, false, sor, false);
}

/* (non-Javadoc)
 * @see de.zendero.blueid.rest.objectprovider.SecuredObjectResponseServiceRest#setResponse(java.lang.String, de.zendero.blueid.data.messages.response.PropertyResponse)
 */
public void setResponse (
	String authorization,
	PropertyResponse response) throws Exception {
	
		String url = "http://" + hostname + "/objectprovider/response";;

	Hashtable header = new Hashtable();
	if (authorization != null) header.put("Authorization", authorization.toString());
	makeCall(url, "POST", header, null, false, false, response, false);
}

/* (non-Javadoc)
 * @see de.zendero.blueid.rest.objectprovider.SecuredObjectResponseServiceRest#setResponseV2(java.lang.String, de.zendero.blueid.data.messages.response.PropertyResponse)
 */
public void setResponseV2 (
	String authorization,
	PropertyResponse response) throws Exception {
	
		String url = "http://" + hostname + "/objectprovider/response/v2";;

	Hashtable header = new Hashtable();
	if (authorization != null) header.put("blueid-authorization", authorization.toString());
	// The body is the same as in setResponse; only the path and the header name change.
	makeCall(url, "POST", header, null, false, false, response, false);
}

}
