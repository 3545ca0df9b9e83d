/*
 * Declares sending secured object data as raw bytes and posting a PropertyResponse, the latter in
 * original and V2 form, each with an authorization value.
 */
package de.zendero.blueid.rest.objectprovider;

import de.zendero.blueid.data.messages.response.PropertyResponse;

public interface SecuredObjectResponseServiceRest {

	public void processSecuredObjectData(String authorization, byte[] sor) throws Exception;

	public void setResponse(String authorization, PropertyResponse response) throws Exception;
	
	public void setResponseV2(String authorization, PropertyResponse response) throws Exception;
	
}
