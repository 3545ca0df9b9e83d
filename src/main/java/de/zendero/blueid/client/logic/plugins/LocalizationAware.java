/*
 * Marks a plugin that receives the LocalizationUtil it builds texts with.
 */
package de.zendero.blueid.client.logic.plugins;

import de.zendero.blueid.client.l10n.LocalizationUtil;

public interface LocalizationAware {
    void setLocalizationUtil(LocalizationUtil localizationUtil);
}
