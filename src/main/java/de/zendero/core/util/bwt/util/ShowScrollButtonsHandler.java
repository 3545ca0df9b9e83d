/*
 * Toggles two scroll indicator components from scroll-position callbacks: reaching an end hides
 * that direction's button and leaving the end shows it again.
 */
package de.zendero.core.util.bwt.util;

import de.zendero.core.util.bwt.BComponent;
import de.zendero.core.util.bwt.event.BScrollListener;

public class ShowScrollButtonsHandler implements BScrollListener {

	private BComponent up;
	private BComponent down;

	public ShowScrollButtonsHandler(final BComponent up, final BComponent down) {
		this.up = up;
		this.down = down;
	}
	public void leftBottom() {
		down.setVisible(true);
	}

	public void leftTop() {
		up.setVisible(true);
	}

	public void reachedBottom() {
		down.setVisible(false);
	}

	public void reachedTop() {
		up.setVisible(false);
	}
}
