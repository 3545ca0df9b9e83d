package de.zendero.core.util.persistence;

import de.zendero.core.util.codec.DecodeException;
import de.zendero.core.util.codec.EncodeException;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.mapping.Mapping;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Persists objects to bytes and resurrects them. persist writes the data of an object without its
 * type, so the reader has to name the class; persistWithTypeInfo writes the type too. Objects
 * contained in the persisted one are always written with their types.
 * <p/>
 * Unless stated otherwise, the data size is not restricted and no mapping is applied. The forms
 * working on byte arrays report failures as EncodeException or DecodeException, the forms working
 * on streams as IOException.
 *
 * @see de.zendero.core.util.io.ObjectOutputStream
 */
public class PersistenceUtil {

    public static byte[] persist(Object o) {
        return persist(o, false);
    }

    /**
     * @param restrictDataSize true to write lengths as two bytes, as the reader must expect
     */
    public static byte[] persist(Object o, boolean restrictDataSize) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            persist(o, out, null, restrictDataSize);
        } catch (IOException e) {
            throw new EncodeException("failed to persist " + o, e);
        }
        return out.toByteArray();
    }

    public static void persist(Object o, OutputStream out) throws IOException {
        persist(o, out, null, false);
    }

    /**
     * Writes the object without its type to the stream, which is flushed but not closed.
     *
     * @param mapping          applied to the class names of contained Externalizable objects, may be null
     * @param restrictDataSize true to write lengths as two bytes
     *
     * @throws IOException if the object is null or of a type that can not be written
     */
    public static void persist(Object o, OutputStream out, Mapping mapping, boolean restrictDataSize) throws IOException {
        ObjectOutputStream oo = new ObjectOutputStream(out);
        oo.setMapping(mapping);
        oo.setRestrictDataSize(restrictDataSize);
        oo.writeObjectData(o);
        oo.flush();
    }

    /**
     * Persists the object with its type, to be read by resurrect(byte[]).
     */
    public static byte[] persistWithTypeInfo(Object o) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            new ObjectOutputStream(out).writeObject(o);
        } catch (IOException e) {
            throw new EncodeException("failed to persist " + o, e);
        }
        return out.toByteArray();
    }

    /**
     * Resurrects an object persisted by persistWithTypeInfo.
     */
    public static Object resurrect(byte[] data) {
        try {
            return new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
        } catch (IOException e) {
            throw new DecodeException("failed to resurrect an object", e);
        }
    }

    /**
     * Resurrects an object of the given class persisted by persist.
     */
    public static Object resurrect(Class c, byte[] data) {
        try {
            return resurrect(c, new ByteArrayInputStream(data));
        } catch (IOException e) {
            throw new DecodeException("failed to resurrect " + c.getName(), e);
        }
    }

    /**
     * Reads one object of the given class from the stream, consuming exactly its bytes.
     */
    public static Object resurrect(Class c, InputStream in) throws IOException {
        return resurrect(c, in, null, false);
    }

    /**
     * Reads one object of the given class from the stream, consuming exactly its bytes.
     *
     * @param mapping          applied to the class names read, may be null
     * @param restrictDataSize true if lengths were written as two bytes
     */
    public static Object resurrect(Class c, InputStream in, Mapping mapping, boolean restrictDataSize) throws IOException {
        ObjectInputStream oi = new ObjectInputStream(in);
        oi.setMapping(mapping);
        oi.setRestrictDataSize(restrictDataSize);
        return oi.readObjectData(c);
    }

}
