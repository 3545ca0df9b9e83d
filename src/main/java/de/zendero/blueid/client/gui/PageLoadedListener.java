package de.zendero.blueid.client.gui;

/**
 * Receives a page's index once that page is ready for input.
 */
public interface PageLoadedListener {
	/**
	 * Is called when the page of the given index
	 * has loaded all data and is ready to process
	 * user input.
	 */
	public void pageLoaded(int index);
}
