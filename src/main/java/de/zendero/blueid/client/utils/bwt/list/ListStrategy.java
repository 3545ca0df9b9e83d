package de.zendero.blueid.client.utils.bwt.list;

import de.zendero.core.util.media.BImage;

import java.util.Vector;

/**
 * Tells a List how to order its elements and how to show each one.
 */
public abstract class ListStrategy {

    /**
     * @return the list in display order; the default keeps the given order
     */
    public Vector sortList(Vector list) {
        return list;
    }

    public abstract String getText(Object listElement);

    public abstract BImage getImage(Object listElement);

    /**
     * @return true to show the marker image instead of the element's image
     */
    public boolean isMarked(Object listElement) {
        return false;
    }

    public BImage getMarkerImage(Object listElement) {
        return null;
    }
}
