/*
 * Declares the device calls to the object provider. They fetch a certificate or a key as raw
 * bytes, request a destroy code and destroy the device, register and remove push notification
 * data, and sign a certificate request into a Partner.
 */
package de.zendero.blueid.rest.objectprovider;

import de.zendero.core.data.Partner;
import de.zendero.core.data.messages.request.SignCertificateRequest;

public interface MobileDevicesServiceRest {

	public byte[] createCertificate(String authToken, String address, String revision, String pnt) throws Exception;
	
	public byte[] createKey(String authToken, String address, String revision, int keyLength) throws Exception;

	public void destroy(String authToken, String sign) throws Exception;
	
	public void destroyV2(String authorization, String sign) throws Exception;

	public void registerPushNotifications(String authorization, byte[] registrationData) throws Exception;

	public String requestDestroyCode(String authToken) throws Exception;
	
	public String requestDestroyCodeV2(String authToken) throws Exception;

	public Partner sign(String authorization, SignCertificateRequest request) throws Exception;
	
	public Partner signV2(String authorization, SignCertificateRequest request) throws Exception;
	
	public void unregisterPushNotifications(String authToken) throws Exception;
	
	/**
	 * Unlike the other removal call, this one takes the token bytes themselves and no
	 * authorization value.
	 */
	public void unregisterPushNotificationsByToken(byte[] token) throws Exception;
	
}
