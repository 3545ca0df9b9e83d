/*
 * Marks a plugin that receives a ClientDestroyer through one setter.
 */
package de.zendero.blueid.client.logic.plugins;

import de.zendero.blueid.client.logic.ClientDestroyer;

public interface ClientDestroyerAware {
    void setClientDestroyer(ClientDestroyer clientDestroyer);
}
