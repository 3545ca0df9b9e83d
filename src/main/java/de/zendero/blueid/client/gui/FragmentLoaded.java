package de.zendero.blueid.client.gui;

/**
 * Lets a caller wait until a fragment can take user input.
 */
public interface FragmentLoaded {

	/**
	 * Must be used to check, if the fragment is fully loaded.
	 * If an active check is not possible, let this method always return true.
	 * @return true if fragment is loaded and ready to process user input.
	 * false otherwise.
	 */
	boolean isLoaded();

}
