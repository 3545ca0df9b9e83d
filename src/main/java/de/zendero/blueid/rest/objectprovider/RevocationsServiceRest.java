/*
 * Declares posting a RevokeResponse with authorization, in original and V2 form, and asking by
 * name whether revocations are available, with the answer given as text.
 */
package de.zendero.blueid.rest.objectprovider;

import de.zendero.blueid.data.messages.response.RevokeResponse;

public interface RevocationsServiceRest {
	
	public void acceptRevocations(String authorization, RevokeResponse revocations) throws Exception;
	
	public void acceptRevocationsV2(String authorization, RevokeResponse revocations) throws Exception;
	
	public String revocationsAvailable(String name) throws Exception;

}
