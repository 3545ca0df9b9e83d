/*
 * Keeps named server parameters in insertion order, each stored as a ServerParameter marked plain
 * or encrypted, and on request turns them into either raw bytes or an object rebuilt by
 * PersistenceUtil.resurrect. Encrypted values pass through the Decoder given to setDecryptor
 * before conversion, so that decoder must be set before any encrypted entry is read. Serialization
 * writes a one-byte count followed by each name and its ServerParameter, which caps the table at
 * 255 entries.
 */
package de.zendero.blueid.data;

import de.zendero.core.util.codec.Decoder;
import de.zendero.core.util.collections.Entry;
import de.zendero.core.util.collections.OrderedHashtable;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.PersistenceUtil;

import java.io.IOException;
import java.util.Enumeration;

public final class ServerParameters implements Externalizable {
    private OrderedHashtable serverParameters = new OrderedHashtable();
    private Decoder decryptor;

    /**
     * Class object for byte[] ("[B"), looked up on first use and reused afterwards.
     */
    static Class byteArrayClass;

    public void setDecryptor(final Decoder decryptor) {
        this.decryptor = decryptor;
    }

    public void addEncryptedServerParameter(final String name, final byte[] value) {
        serverParameters.put(name, new ServerParameter(value, true));
    }

    public void addServerParameter(final String name, final byte[] value) {
        serverParameters.put(name, new ServerParameter(value, false));
    }

    /**
     * Returns null for an unknown name. When returnType is byte[] the bytes, decrypted if flagged,
     * come back as they are; any other type is rebuilt from them by PersistenceUtil.resurrect.
     */
    public Object getServerParameter(final String name, final Class returnType) {
        final ServerParameter p = (ServerParameter) serverParameters.get(name);
        if (p == null) {
            return null;
        }

        if (p.isEncrypted()) {
            // Decoding runs on every call; the result is not cached.
            final byte[] decrypted = decryptor.decode(p.getData());

            if (!returnType.equals(
                    byteArrayClass != null
                            ? byteArrayClass
                            : (byteArrayClass = classForName("[B")))
            ) {
                return PersistenceUtil.resurrect(returnType, decrypted);
            }
            return decrypted;
        }
        if (returnType.equals(
                byteArrayClass != null
                        ? byteArrayClass
                        : (byteArrayClass = classForName("[B")))
        ) {
            return p.getData();
        }
        return PersistenceUtil.resurrect(returnType, p.getData());

    }

    static Class classForName(final String name) {
        try {
            return Class.forName(name);
        } catch (final ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
            // callers need no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public Enumeration getKeys() {
        return serverParameters.keys();
    }

    public void readExternal(final ObjectInputStream in) throws IOException {
        // Entries read are put into the existing table rather than replacing it.
        final int size = in.readUnsignedByte();
        for (int i = 0; i < size; i++) {
            final String key = in.readUTF();

            final ServerParameter serverParameter = new ServerParameter();
            ((Externalizable) serverParameter).readExternal(in);
            serverParameters.put(key, serverParameter);
        }
    }

    public void writeExternal(final ObjectOutputStream out) throws IOException {
        final int size = serverParameters.getSize();
        // The count goes out as one byte, so for example 300 entries raise a RuntimeException
        // before anything is written.
        if (size > 255) {
            throw new RuntimeException("only up to 255 entries are supported for serialization");
        }
        out.writeByte(size);

        for (Enumeration en = serverParameters.getEntries(); en.hasMoreElements(); ) {
            final Entry e = (Entry) en.nextElement();
            final Externalizable p = (Externalizable) e.getValue();
            // The key is cast to String because readExternal reads it back with readUTF.
            out.writeUTF((String) e.getKey());
            p.writeExternal(out);
        }
    }
}
