/*
 * Supplies the key under which a localized text is looked up.
 */
package de.zendero.core.util.i18n;

public interface LocalizationReferer {
   String getLocalizationKey();
}
