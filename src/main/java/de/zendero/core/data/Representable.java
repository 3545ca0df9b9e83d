package de.zendero.core.data;

import de.zendero.core.util.i18n.MessageLocalizer;

/**
 * A Representable is any object that can represented in a default represantion
 * independent of its toString() implemetation, that would also be human readable.
 */
public interface Representable {
    /**
     * Gets the canonical represenation of this object in the default language.
     * @return the canonical represenation of this object in the default language. 
     */
    public String getCanonicalRepresentation();

    /**
     * Gets the canonical represenation of this object in a given language.
     * @param localizer the MessageLocalizer for the representation.
     * @return String the canonical represenation of this object in a given language.
     */
    public String getCanonicalRepresentation(MessageLocalizer localizer);
}
