/*
 * Reports by two flags whether server return values and revoke-ticket responses were processed.
 */
package de.zendero.blueid.client.interfaces;

public interface CommandServerResultPlugin {
	
	public boolean isServerReturnValueProcessed();
	
	public boolean isRevokeTicketResponseProcessed();

	
}
