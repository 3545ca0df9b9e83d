/*
 * Gives empty bodies for all three BMouseListener methods, so subclasses override only the
 * callbacks they need.
 */
package de.zendero.core.util.bwt.event;

public abstract class BMouseAdapter implements BMouseListener {
    public BMouseAdapter() {
    }


    public void mouseClicked(BMouseEvent e) {
    }

    public void mousePressed(BMouseEvent e) {
    }

    public void mouseReleased(BMouseEvent e) {
    }
}
