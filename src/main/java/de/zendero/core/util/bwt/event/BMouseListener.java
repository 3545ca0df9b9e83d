/*
 * Callback interface for mouse click, press and release, marked as a BEventListener.
 */
package de.zendero.core.util.bwt.event;

public interface BMouseListener extends BEventListener {

    public void mouseClicked(BMouseEvent e);

    public void mousePressed(BMouseEvent e);

    public void mouseReleased(BMouseEvent e);
}
