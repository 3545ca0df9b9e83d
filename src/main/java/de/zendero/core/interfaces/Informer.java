/*
 * Contract for passing a message string with a parameter map.
 */
package de.zendero.core.interfaces;

import java.util.Map;

public interface Informer {

	public void inform(String message, Map params);

}
