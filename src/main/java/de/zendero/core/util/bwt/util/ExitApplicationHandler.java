package de.zendero.core.util.bwt.util;

import de.zendero.core.util.app.ApplicationManager;
import de.zendero.core.util.bwt.event.BKeyEvent;
import de.zendero.core.util.bwt.event.BKeyListener;

/**
 * Requests application shutdown on release of the BACK or ESCAPE action; force is passed through and
 * defaults to false.
 */
public class ExitApplicationHandler implements BKeyListener {
	private boolean force = false;

	public ExitApplicationHandler() {
	}

	public ExitApplicationHandler(boolean force) {
		this.force = force;
	}

	public String getLabel() {
		return "button.exit";
	}

	public void keyPressed(BKeyEvent event) {

	}

	public void keyReleased(BKeyEvent event) {
		switch (event.getActionCode()) {
			case BKeyEvent.ACTION_BACK:
			case BKeyEvent.ACTION_ESCAPE:
				ApplicationManager.getInstance().requestDestroy(force);
				break;
			default:
				break;
		}
	}
}
