/*
 * Callback interface that receives a BActionEvent through actionPerformed.
 */
package de.zendero.core.util.bwt.event;

public interface BActionListener {
    public void actionPerformed(BActionEvent actionEvent);
}
