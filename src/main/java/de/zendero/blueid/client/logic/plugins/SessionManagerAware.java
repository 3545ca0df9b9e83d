/*
 * Marks a plugin that receives a SessionManager through one setter.
 */
package de.zendero.blueid.client.logic.plugins;

import de.zendero.core.util.session.SessionManager;

public interface SessionManagerAware {
    void setSessionManager(SessionManager sessionManager);
}
