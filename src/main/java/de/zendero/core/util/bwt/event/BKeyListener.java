/*
 * Callback interface receiving BKeyEvent objects on key press and key release.
 */
package de.zendero.core.util.bwt.event;

public interface BKeyListener {
    public void keyPressed( BKeyEvent e );
    public void keyReleased( BKeyEvent e );
}
