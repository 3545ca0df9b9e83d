/*
 * Checked exception signalling that the user aborted; it carries no state.
 */
package de.zendero.blueid.client.interfaces;

public class UserAbortedException extends Exception {

}
