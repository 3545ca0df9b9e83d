/*
 * Marks a plugin that receives a DatabaseHelper through one setter.
 */
package de.zendero.blueid.client.logic.plugins;

import de.zendero.blueid.client.db.DatabaseHelper;

public interface DatabaseAware {
    void setDatabase(DatabaseHelper databaseHelper);
}
