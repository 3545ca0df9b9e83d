/*
 * Callback interface notified with a BCommand through commandAction.
 */
package de.zendero.core.util.bwt.event;

import de.zendero.core.util.bwt.BCommand;

public interface BCommandListener {
    public void commandAction(BCommand c);
}
