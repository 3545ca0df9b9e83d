/*
 * Callback interface for mouse move, drag and wheel events, marked as a BEventListener.
 */
package de.zendero.core.util.bwt.event;

public interface BMouseMotionListener extends BEventListener {
    public void mouseMoved(BMouseEvent e);

    public void mouseDragged(BMouseEvent e);

    public void mouseWheelMoved(BMouseEvent e);
}
