/*
 * Returns the display to a remembered root container on a key release, using the root at
 * construction unless one is given. keyPressed does nothing, so the swap happens once per stroke,
 * on release.
 */
package de.zendero.core.util.bwt.util;

import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.bwt.event.BKeyEvent;
import de.zendero.core.util.bwt.event.BKeyListener;
import de.zendero.core.util.display.Display;

public class BackToPreviousScreenPerKeyHandler implements BKeyListener {
	private BContainer previous;

	public BackToPreviousScreenPerKeyHandler() {
		// Captured at construction, so create this before installing the new screen.
		previous = Display.getDisplay().getRootContainer();
	}

	public BackToPreviousScreenPerKeyHandler(final BContainer previous) {
		this.previous = previous;
	}

	public void keyPressed(BKeyEvent event) {

	}

	/**
	 * The four arrow actions are ignored; every other released key, including unknown codes, returns
	 * to the previous root.
	 */
	public void keyReleased(BKeyEvent event) {
		switch (event.getActionCode()) {
			case BKeyEvent.ACTION_UP:
			case BKeyEvent.ACTION_DOWN:
			case BKeyEvent.ACTION_RIGHT:
			case BKeyEvent.ACTION_LEFT:
				break;
			default:
				Display.getDisplay().setRootContainer(previous);
		}
	}
}
