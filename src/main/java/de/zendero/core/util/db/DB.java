/*
 * Declares a database that is filled from a Store, lists, adds and clears elements, and merges
 * another DB.
 */
package de.zendero.core.util.db;

import de.zendero.core.util.store.Store;

import java.util.Vector;

public interface DB {
    public void fillWithStore(Store s);

    public Vector getAllElements();

    public void addElement(Object newElement);

    public void deleteAll();

    public void add(DB dh);
}
