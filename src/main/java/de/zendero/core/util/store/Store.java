/*
 * Contract for a container of persisted elements, added one by one and read back as a Vector. A
 * pluggable PersistenceStrategy decides how each element becomes bytes.
 */
package de.zendero.core.util.store;

import java.util.Vector;

public interface Store {
	void open() throws StoreException;
	void close() throws StoreException;
	void clear() throws StoreException;
	void addElement(Object element) throws StoreException;
	Vector getElements() throws StoreException;
	void setPersistenceStrategy(PersistenceStrategy encryptingPersistenceStrategy);
	void delete() throws StoreException;
}
