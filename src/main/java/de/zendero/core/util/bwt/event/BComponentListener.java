/*
 * Callback interface for component hide, move, resize and show notifications, each passed a
 * BComponentEvent.
 */
package de.zendero.core.util.bwt.event;

public interface BComponentListener {
    public void componentHidden( BComponentEvent e );
    public void componentMoved( BComponentEvent e );
    public void componentResized( BComponentEvent e );
    public void componentShown( BComponentEvent e );
}
