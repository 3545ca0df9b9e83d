/*
 * Plugin with a single no-argument init hook.
 */
package de.zendero.blueid.client.interfaces;

public interface InitializationPlugin extends Plugin {
	
	public void init();

}
