/*
 * Contract for the client core. It takes a progressor, an error handler and a storage path,
 * initializes and syncs with the server, builds and signs a certificate, and runs commands for a
 * partner. It also registers command plugins at a given index and name.
 */
package de.zendero.blueid.client.interfaces;

import de.zendero.core.data.Command;
import de.zendero.core.data.Partner;
import de.zendero.core.util.db.DatabaseManager;

public interface ClientLoader {
	public void setProgressor(Progressor progressor);
	public void setErrorHandler(ErrorHandler errorHandler);
	public boolean isClientInitialized();
	public void setInitMaxTries(int times);
	public void generateAndSignCertificate();
	/**
	 * Its boolean result and possible exception are the caller's signal for whether basic setup
	 * completed.
	 */
	public boolean initializeBasics() throws Exception;
	public void synchronizeWithServer() throws Exception;
	DatabaseManager getDatabaseManager();
	public void processCommand(Partner partner, Command command, Object input);
	public void addCommandPlugin(int index, String name, Plugin commandPlugin);
	public void setStorePath(String path);
}
