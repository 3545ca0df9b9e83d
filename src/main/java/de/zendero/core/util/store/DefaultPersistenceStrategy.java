/*
 * Default PersistenceStrategy that hands serialization and deserialization to PersistenceUtil.
 * When persisting, every exception becomes a StoreException whose message keeps only the
 * original's text. When resurrecting, only IOException is converted; other exceptions from
 * PersistenceUtil pass through unchanged.
 */
package de.zendero.core.util.store;

import de.zendero.core.util.excp.BaseRuntimeException;
import de.zendero.core.util.persistence.PersistenceUtil;

import java.io.IOException;
import java.io.InputStream;

public class DefaultPersistenceStrategy implements PersistenceStrategy {
	public byte[] persistElement(Object element) throws StoreException {
		try {
			return PersistenceUtil.persist(element);
		} catch (BaseRuntimeException e) {
			throw new StoreException("failed to persist object " + e);
		} catch (Exception e) {
			throw new StoreException("failed to persist object " + e);
		}
	}
	
	@SuppressWarnings("unchecked")
	public Object resurrectElement(Class type, InputStream in) throws StoreException {
		try {
			return PersistenceUtil.resurrect(type, in);
		} catch (IOException e) {
			throw new StoreException("failed to resurrect object " + e);
		}
	}
}
