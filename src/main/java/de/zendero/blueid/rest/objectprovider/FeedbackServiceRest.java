/*
 * Declares two ways to post a Vector of feedback entries along with authorization, user agent,
 * version and revision; the second goes to a V2 endpoint.
 */
package de.zendero.blueid.rest.objectprovider;

import java.util.Vector;

public interface FeedbackServiceRest {

	public void sendFeedback(String authorization, String userAgent, String version, String revision, Vector feedback) throws Exception;
	
	public void sendFeedbackV2(String authorization, String userAgent, String version, String revision, Vector feedback) throws Exception;

}
