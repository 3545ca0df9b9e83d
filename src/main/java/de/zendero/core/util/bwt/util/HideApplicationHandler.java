/*
 * Hides the display instead of requesting shutdown on BACK or ESCAPE; keyReleased is overridden
 * without calling super, so the inherited force flag is not used.
 */
package de.zendero.core.util.bwt.util;

import de.zendero.core.util.bwt.event.BKeyEvent;
import de.zendero.core.util.display.Display;

public class HideApplicationHandler extends ExitApplicationHandler {
	public HideApplicationHandler() {
		super();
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
				Display.getDisplay().setVisible(false);
				break;
			default:
				break;
		}
	}
}
