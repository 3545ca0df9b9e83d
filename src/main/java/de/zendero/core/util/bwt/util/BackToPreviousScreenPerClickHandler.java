package de.zendero.core.util.bwt.util;

import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.bwt.event.BMouseEvent;
import de.zendero.core.util.bwt.event.BMouseListener;
import de.zendero.core.util.bwt.event.BMouseMotionListener;
import de.zendero.core.util.display.Display;

/**
 * Mouse listener that goes back to a remembered root on a release, unless a drag came
 * just before.
 */
public class BackToPreviousScreenPerClickHandler implements BMouseListener, BMouseMotionListener {
	private BContainer previous;

	private boolean lastTimeDragged = false;

	/**
	 * Captures the current root, so construct this before installing the new screen.
	 */
	public BackToPreviousScreenPerClickHandler() {
		previous = Display.getDisplay().getRootContainer();
	}

	public BackToPreviousScreenPerClickHandler(final BContainer previous) {
		this.previous = previous;
	}

	/**
	 * Every non-drag event clears the flag, so only a drag directly before the release suppresses
	 * going back.
	 */
	public void mouseClicked(final BMouseEvent event) {
		lastTimeDragged = false;
	}

	public void mousePressed(final BMouseEvent event) {
		lastTimeDragged = false;
	}

	public void mouseReleased(final BMouseEvent event) {
		switch (event.getType()) {
			case BMouseEvent.TYPE_RELEASED:{
				// a release that ends a drag does not count as a click
				if (!lastTimeDragged) {
					final Display display = Display.getDisplay();
					display.setRootContainer(previous);
				}
			}
				break;
			default:
				break;
		}
		// Reset after every release so that the next press and release pair is judged on its own.
		lastTimeDragged = false;
	}

	public void mouseMoved(final BMouseEvent e) {
		lastTimeDragged = false;
	}

	public void mouseDragged(final BMouseEvent e) {
		lastTimeDragged = true;
	}

	public void mouseWheelMoved(final BMouseEvent e) {
		lastTimeDragged = false;
	}

}
