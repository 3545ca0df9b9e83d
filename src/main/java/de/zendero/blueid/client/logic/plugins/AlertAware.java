/*
 * Marks a plugin that receives the Alert it shows messages through.
 */
package de.zendero.blueid.client.logic.plugins;

import de.zendero.blueid.client.log.Alert;

public interface AlertAware {
    void setAlert(Alert alert);
}
