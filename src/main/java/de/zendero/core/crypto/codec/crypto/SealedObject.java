/*
 * Holds an object as encrypted bytes together with the name of the codec method that sealed it.
 * The constructor serializes the object with type information and encrypts it with the factory's
 * encryptor. getObject reverses this, using either a given factory or one looked up by the stored
 * name, which needs a crypto provider.
 */
package de.zendero.core.crypto.codec.crypto;

import de.zendero.core.crypto.key.Key;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.PersistenceUtil;

import java.io.IOException;

public class SealedObject implements Externalizable {
	private String algorithm;
	private byte[] sealedObject;

	/**
	 * Leaves both fields null until readExternal fills them.
	 */
	public SealedObject() {
	}

	public SealedObject(Object object, CryptoCodecFactory factory, Key key) {
		byte[] serializedObject = PersistenceUtil.persistWithTypeInfo(object);
		this.algorithm = factory.getMethodName();
		this.sealedObject = factory.getEncryptor(key).encode(serializedObject);
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public Object getObject(Key key) {
		// The stored method name must resolve through getInstance to a factory matching the one
		// that sealed the data.
		return getObject(key, CryptoCodecFactory.getInstance(algorithm));
	}

	public Object getObject(Key key, CryptoCodecFactory factory) {
		byte[] serializedObject = factory.getDecryptor(key).decode(sealedObject);
		return PersistenceUtil.resurrect(serializedObject);
	}

	/**
	 * Reads the sealed data and the algorithm name.
	 * 
	 * @param in
	 * @throws IOException
	 * @see de.zendero.core.util.persistence.Externalizable#readExternal(ObjectInputStream)
	 */
	public void readExternal(ObjectInputStream in) throws IOException {
		// Reads in the same order writeExternal writes: sealed bytes first, then the name.
		sealedObject = (byte[]) in.readObject();
		algorithm = (String) in.readObject();
	}

	/**
	 * Writes the sealed data and the algorithm name.
	 * 
	 * @param out
	 * @throws IOException
	 * @see de.zendero.core.util.persistence.Externalizable#writeExternal(ObjectOutputStream)
	 */
	public void writeExternal(ObjectOutputStream out) throws IOException {
		out.writeObject(sealedObject);
		out.writeObject(algorithm);
	}
}
