/*
 * Turns store elements into bytes and back; the type argument names the class to rebuild.
 */
package de.zendero.core.util.store;

import java.io.InputStream;

public interface PersistenceStrategy {
	byte[] persistElement(Object element) throws StoreException;
	Object resurrectElement(Class type, InputStream in) throws StoreException;
}
