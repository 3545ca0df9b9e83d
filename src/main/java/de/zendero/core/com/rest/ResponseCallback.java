/*
 * Callback that inspects a response code and decides whether processing continues.
 */
package de.zendero.core.com.rest;

public interface ResponseCallback {

	boolean handle(int responseCode, String body) throws Exception;
	
}
