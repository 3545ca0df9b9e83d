/*
 * Callback interface with four argument-free notifications for reaching and leaving the top and
 * bottom.
 */
package de.zendero.core.util.bwt.event;

public interface BScrollListener {
    public void reachedTop();
    public void reachedBottom();
    public void leftTop();
    public void leftBottom();
}
