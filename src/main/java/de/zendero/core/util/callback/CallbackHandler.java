/*
 * Single-method callback taking an untyped value; receivers must cast it.
 */
package de.zendero.core.util.callback;

public interface CallbackHandler {
	
	void handle (Object value);

}
