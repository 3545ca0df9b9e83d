package de.zendero.blueid.client.utils.bwt.list;

import de.zendero.core.data.Partner;

/**
 * Lists Partner elements under their names; subclasses supply the images.
 */
public abstract class PartnerListStrategy extends ListStrategy {

    public String getText(Object listElement) {
        return ((Partner) listElement).getName();
    }
}
