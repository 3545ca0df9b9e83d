package de.zendero.core.util.location;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

/**
 * A postal address as the navigation service takes and returns it. No caller in this tree reads
 * or fills any of its parts, so it holds none yet and writes nothing to the stream.
 */
public final class Address implements Serializable, Externalizable {

	public Address() {
	}

	@Override
	public void readExternal(ObjectInputStream in) {
	}

	@Override
	public void writeExternal(ObjectOutputStream out) {
	}
}
