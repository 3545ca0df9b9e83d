package de.zendero.blueid.activation;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;

import java.io.IOException;

/**
 * A key with its string value, the element type of {@link StringPairDB}.
 */
public class StringPair implements Externalizable {

	private String key;

	private String value;

	/**
	 * Needed to resurrect a persisted pair.
	 */
	public StringPair() {
	}

	public StringPair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Reads key and value in the order writeExternal wrote them; either may be null.
	 */
	public void readExternal(ObjectInputStream in) throws IOException {
		this.key = (String) in.readObject();
		this.value = (String) in.readObject();
	}

	public void writeExternal(ObjectOutputStream out) throws IOException {
		out.writeObject(this.key);
		out.writeObject(this.value);
	}

}
