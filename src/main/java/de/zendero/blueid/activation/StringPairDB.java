/*
 * Holds key-value string pairs in a Hashtable and implements the DB contract used by
 * DatabaseManager. fillWithStore loads pairs from a Store, getAllElements turns the table back
 * into StringPair objects, and add and addElement merge pairs in. Each key appears at most once,
 * so adding a pair with an existing key replaces its value.
 */
package de.zendero.blueid.activation;

import de.zendero.core.util.db.DB;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.store.Store;
import de.zendero.core.util.store.StoreException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents a key-value database used to manage URL parameters.
 */
public class StringPairDB implements DB {

	private static final Logger log = Logger.getLogger(StringPairDB.class);

	/**
	 * Maps each key to its value; Hashtable rejects null keys and values, so each pair put here
	 * must carry both.
	 */
	private Hashtable data = new Hashtable();

	public Object getValue(String key) {
		return data.get(key);
	}

	public boolean isEmpty() {
		return data.isEmpty();
	}

	@Override
	public void add(DB db) {
		// A DB of any other type is ignored without notice.
		if (db instanceof StringPairDB) {
			Vector v = db.getAllElements();
			Enumeration en = v.elements();
			while (en.hasMoreElements()) {
				addElement(en.nextElement());
			}
		}
	}

	@Override
	public Vector getAllElements() {
		Vector result = new Vector();
		Enumeration en = data.keys();
		while (en.hasMoreElements()) {
			String dn = (String) en.nextElement();
			// Element order follows the Hashtable's key enumeration, not insertion order.
			result.addElement(new StringPair(dn, (String) data.get(dn)));
		}
		return result;
	}

	@Override
	public void fillWithStore(Store store) {
		try {
			// The store is closed even when reading fails, and a StoreException keeps the pairs
			// already copied.
			store.open();
			try {
				Vector elements = store.getElements();
				for (int i=0; i< elements.size(); i++) {
					StringPair nvp = (StringPair) elements.elementAt(i);                    
					data.put(nvp.getKey(), nvp.getValue());
				}
			} finally {
				store.close();
			}
		} catch (StoreException e) {
			log.error("exception in StringPairDB", e);
		}
	}

	@Override
	public void addElement(Object o) {
		if (!(o instanceof StringPair)) {
			// Objects that are not StringPairs are logged and dropped.
			log.info(o + " is no StringPair!");
		} else {
			StringPair nvp = (StringPair) o;
			data.put(nvp.getKey(), nvp.getValue());
		}
	}

	@Override
	public void deleteAll() {
		data.clear();
	}

}
