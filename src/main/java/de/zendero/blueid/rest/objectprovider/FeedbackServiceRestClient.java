/*
 * Sends feedback to the object provider over HTTP. The URL is built from the inherited hostname on
 * every call, so a change to hostname affects the next call. Each method fills a header table and
 * an ordered query parameter table, then hands them to the inherited makeCall with the feedback
 * Vector as the request body and ignores the reply. The two methods follow the same steps and
 * differ only in the path and in the header that carries the authorization value.
 */
package de.zendero.blueid.rest.objectprovider;

import de.zendero.core.com.rest.RestControl;
import de.zendero.core.util.collections.OrderedHashtable;

import java.util.Hashtable;
import java.util.Vector;

public class FeedbackServiceRestClient extends RestControl implements FeedbackServiceRest {

    public FeedbackServiceRestClient () {
        super();
    }

/* (non-Javadoc)
 * @see de.zendero.blueid.rest.objectprovider.FeedbackServiceRest#sendFeedback(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.Vector)
 */
public void sendFeedback (
	String authorization,
	String userAgent,
	String version,
	String revision,
	Vector feedback) throws Exception {
	
		String url = "http://" + hostname + "/objectprovider/feedback";;

	Hashtable header = new Hashtable();
	// A null argument is left out entirely rather than sent as an empty header. Version and
	// revision below are handled the same way.
	if (authorization != null) header.put("Authorization", authorization.toString());
	if (userAgent != null) header.put("User-Agent", userAgent.toString());
	OrderedHashtable params = new OrderedHashtable();
	if (version != null) params.put("version", version);
	if (revision != null) params.put("revision", revision);
	makeCall(url, "POST", header, params, false, false, feedback, false);
}

/* (non-Javadoc)
 * @see de.zendero.blueid.rest.objectprovider.FeedbackServiceRest#sendFeedbackV2(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.Vector)
 */
public void sendFeedbackV2 (
	String authorization,
	String userAgent,
	String version,
	String revision,
	Vector feedback) throws Exception {
	
		String url = "http://" + hostname + "/objectprovider/feedback/v2";;

	Hashtable header = new Hashtable();
	// The V2 endpoint receives the authorization value under blueid-authorization instead of the
	// standard Authorization header.
	if (authorization != null) header.put("blueid-authorization", authorization.toString());
	if (userAgent != null) header.put("User-Agent", userAgent.toString());
	OrderedHashtable params = new OrderedHashtable();
	if (version != null) params.put("version", version);
	if (revision != null) params.put("revision", revision);
	makeCall(url, "POST", header, params, false, false, feedback, false);
}

}
