/*
 * Asks the user to confirm a titled message and returns the answer as a boolean.
 */
package de.zendero.blueid.client.interfaces;

public interface UserConfirmation {
	
	public boolean confirm(String title, String text, String confirmText);

}
