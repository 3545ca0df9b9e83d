package de.zendero.blueid.client.utils.bwt.list;

import de.zendero.core.data.Command;

/**
 * Lists Command elements under their labels; subclasses supply the images.
 */
public abstract class CommandListStrategy extends ListStrategy {

    public String getText(Object listElement) {
        return ((Command) listElement).getLabel();
    }
}
