package de.zendero.core.util.bwt.util;

import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.bwt.event.BKeyEvent;
import de.zendero.core.util.bwt.event.BKeyListener;
import de.zendero.core.util.display.Display;

public class BackToPreviousScreenPerKeyHandler implements BKeyListener {
	private BContainer previous;

	public BackToPreviousScreenPerKeyHandler() {
		previous = Display.getDisplay().getRootContainer();
	}

	public BackToPreviousScreenPerKeyHandler(final BContainer previous) {
		this.previous = previous;
	}

	public void keyPressed(BKeyEvent event) {

	}

	/**
	 * Action codes 1 to 4 are ignored; every other released key, including unknown codes, returns
	 * to the previous root.
	 */
	public void keyReleased(BKeyEvent event) {
		switch (event.getActionCode()) {
			case 1:
			case 2:
			case 3:
			case 4:
				break;
			default:
				Display.getDisplay().setRootContainer(previous);
		}
	}
}
