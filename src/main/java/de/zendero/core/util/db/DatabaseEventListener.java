/*
 * Callback interface that receives the DB instance reported as updated.
 */
package de.zendero.core.util.db;

public interface DatabaseEventListener {
    public void databaseUpdated(DB database);
}
