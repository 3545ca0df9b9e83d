/*
 * Turns commands into synthetic key releases: the one shared instance maps each command's type to
 * an action code and passes a released key event to the display's current root container, so the
 * container's key processing sees commands as key releases.
 */
package de.zendero.core.util.bwt.util;

import de.zendero.core.util.bwt.BCommand;
import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.bwt.event.BCommandListener;
import de.zendero.core.util.bwt.event.BKeyEvent;
import de.zendero.core.util.display.Display;

public class MapToKeyEventsCommandHandler implements BCommandListener {

	private static final MapToKeyEventsCommandHandler INSTANCE = new MapToKeyEventsCommandHandler();

	private MapToKeyEventsCommandHandler() {
	}

	public static MapToKeyEventsCommandHandler getInstance() {
		return INSTANCE;
	}

	public void commandAction(final BCommand cmd) {
		final BContainer root = Display.getDisplay().getRootContainer();
		// With no root shown, the command is dropped.
		if (root != null) {
			// The key code argument is 0; the handlers in this package read only the action code.
			final BKeyEvent keyEvent = new BKeyEvent(BKeyEvent.TYPE_RELEASED, 0, commandCodeToActionCode(cmd.getType()));
			root.processKeyEvent(keyEvent);
		}
	}

	/**
	 * Worked mapping: command type 2 becomes ACTION_BACK, 4 becomes ACTION_OK, and 7 becomes ACTION_ESCAPE. Any
	 * other type yields 0, which the key handlers here ignore.
	 */
	private int commandCodeToActionCode(int commandCode) {
		int code = 0;
		switch (commandCode) {
			case 2:
				code = BKeyEvent.ACTION_BACK;
				break;
			case 4:
				code = BKeyEvent.ACTION_OK;
				break;
			case 7:
				code = BKeyEvent.ACTION_ESCAPE;
				break;
			default:
		}
		return code;
	}
}
