/*
 * Fetches resources from the object provider, sending language, accepted type and screen size as
 * request headers. getResource returns the raw reply bytes. getResources posts a Vector as the
 * body and rebuilds the reply into a ResourceDB. Neither method declares checked exceptions, so
 * each wraps its body in a try block and passes any Throwable through rethrow.
 */
package de.zendero.blueid.rest.objectprovider;

import de.zendero.blueid.data.management.ResourceDB;
import de.zendero.core.com.rest.RestControl;
import de.zendero.core.util.persistence.PersistenceUtil;
import de.zendero.core.util.string.StringUtils;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.http.impl.cookie.DateUtils;

public class ResourcesServiceRestClient extends RestControl implements ResourcesServiceRest {

    public ResourcesServiceRestClient () {
        super();
    }

/* (non-Javadoc)
 * @see de.zendero.blueid.rest.objectprovider.ResourcesServiceRest#getResource(java.lang.String, java.lang.String, java.lang.String, java.util.Date, int, int)
 */
public byte[] getResource (
	String id,
	String language,
	String accept,
	Date ifModifiedSince,
	int screenWidth,
	int screenHeight) {
	
	try {

    
		// The id is inserted into the path in place of {id}, exactly as passed.
		String url = StringUtils.replace("http://" + hostname + "/objectprovider/resources/{id}", "{id}", id);

	Hashtable header = new Hashtable();
	if (language != null) header.put("Accept-Language", language.toString());
	if (accept != null) header.put("Accept", accept.toString());
	// Sent only when a date is given. DateUtils.formatDate renders it in the RFC 1123 form that
	// HTTP date headers use, in GMT.
	if (ifModifiedSince != null) header.put("If-Modified-Since", DateUtils.formatDate(ifModifiedSince));
	// The screen size is always sent, even 0. For example, a width of 1080 becomes the header
	// value "1080".
	header.put("X-Screen-Width", new Integer(screenWidth).toString());
	header.put("X-Screen-Height", new Integer(screenHeight).toString());
	return makeCall(url, "GET", header, null, false, false, null, true);


    }catch (Throwable e) {
        // The throw keyword lets the compiler see that the method ends here. rethrow itself never
        // returns.
        throw rethrow(e);
    }
}

/* (non-Javadoc)
 * @see de.zendero.blueid.rest.objectprovider.ResourcesServiceRest#getResources(java.lang.String, java.lang.String, int, int, java.util.Vector)
 */
public ResourceDB getResources (
	String language,
	String accept,
	int screenWidth,
	int screenHeight,
	Vector vec) {
	
	try {

    ResourceDB response = null;

		String url = "http://" + hostname + "/objectprovider/resources/multi";;

	Hashtable header = new Hashtable();
	if (language != null) header.put("Accept-Language", language.toString());
	if (accept != null) header.put("Accept", accept.toString());
	header.put("X-Screen-Width", new Integer(screenWidth).toString());
	header.put("X-Screen-Height", new Integer(screenHeight).toString());
	byte[] result = makeCall(url, "POST", header, null, false, false, vec, true);
	// As in the other clients, a null result yields null. Otherwise the bytes are rebuilt into the
	// named class and cast to ResourceDB.
	response = result != null ? (ResourceDB) PersistenceUtil.resurrect(Class.forName("de.zendero.blueid.data.management.ResourceDB"), result) : response;
	return response;


    }catch (Throwable e) {
        throw rethrow(e);
    }
}

// Rethrows any throwable without declaring it.
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
}

}
