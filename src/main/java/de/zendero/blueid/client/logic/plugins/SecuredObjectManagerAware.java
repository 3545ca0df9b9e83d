/*
 * Marks a plugin that receives a SecuredObjectManager through one setter.
 */
package de.zendero.blueid.client.logic.plugins;

import de.zendero.blueid.client.db.SecuredObjectManager;

public interface SecuredObjectManagerAware {
    void setSecuredObjectManager(SecuredObjectManager securedObjectManager);
}
