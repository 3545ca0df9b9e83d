/*
 * Keeps a target root container, either the one passed in or the root the display shows at
 * construction, and makes it the root again when keyReleased sees the BACK action or when getBack
 * is called directly. With cleanup enabled, the root being left has its cleanup prevention
 * switched off before the swap.
 */
package de.zendero.core.util.bwt.util;

import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.bwt.event.BKeyEvent;
import de.zendero.core.util.bwt.event.BKeyListener;
import de.zendero.core.util.display.Display;

/**
 * Key listener that restores a remembered root container when the BACK action is released. It can
 * optionally unlock cleanup of the screen being left.
 */
public class BackToPreviousScreenHandler implements BKeyListener {
	private BContainer previous;
	/**
	 * False by default, so constructors without the flag leave the current root's cleanup setting
	 * untouched.
	 */
	private boolean enableContainerCleanup = false;

	public BackToPreviousScreenHandler() {
		// Captured at construction, so create the handler before the new screen is installed as
		// root.
		previous = Display.getDisplay().getRootContainer();
	}

	public BackToPreviousScreenHandler(final BContainer previous) {
		this.previous = previous;
	}

	public BackToPreviousScreenHandler(final BContainer previous, final boolean enableContainerCleanup) {
		this.previous = previous;
		this.enableContainerCleanup = enableContainerCleanup;
	}
	
	public BackToPreviousScreenHandler(final boolean enableContainerCleanup) {
		this.previous = Display.getDisplay().getRootContainer();
		this.enableContainerCleanup = enableContainerCleanup;
	}

	public void keyPressed(BKeyEvent event) {

	}

	public void keyReleased(BKeyEvent event) {
		switch (event.getActionCode()) {
			case BKeyEvent.ACTION_BACK:
				getBack();
				break;
			default:
				break;
		}
	}

	public void getBack() {
		final Display display = Display.getDisplay();
		// The current root must be read before setRootContainer; afterwards it would be previous
		// itself.
		if (enableContainerCleanup) 
			display.getRootContainer().setPreventCleanup(false);
		display.setRootContainer(previous);
	}
}
