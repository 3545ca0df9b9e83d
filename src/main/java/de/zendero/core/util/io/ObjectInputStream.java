/*
 * Decodes the format of ObjectOutputStream. readObject reads a type byte and hands off to
 * readData, except for externalizable objects: for those the class name is read, passed through
 * the optional mapping, loaded and instantiated, and the object then reads its own fields from
 * this stream. readObjectData skips the type byte and takes the type from a class the caller
 * supplies. Vectors, hashtables and string arrays call readObject again for each element, and
 * every length or count goes through readLength, which the restrictDataSize flag switches between
 * two and four bytes.
 */
package de.zendero.core.util.io;

import de.zendero.core.util.mapping.Mapping;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.string.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectStreamClass;
import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads primitives and objects written by ObjectOutputStream. Both ends must agree on the
 * restriction of the data size. Nothing is read ahead, so exactly the bytes of the objects read
 * are consumed from the underlying stream.
 */
public class ObjectInputStream extends DataInputStream {

    /**
     * Translates class names read from the stream; when it is null, or map returns null, the name
     * is loaded as read.
     */
    private Mapping mapping;

    /**
     * False by default, so lengths are four-byte ints until the setter switches to unsigned
     * two-byte lengths; if this differs from the writer's setting, every later field is read at
     * the wrong offset.
     */
    private boolean restrictDataSize;

    public ObjectInputStream(InputStream in) {
        super(in);
    }

    /**
     * Sets the mapping applied to the class names read, null for none.
     */
    public void setMapping(Mapping mapping) {
        this.mapping = mapping;
    }

    /**
     * Reads lengths and counts as two bytes instead of four.
     */
    public void setRestrictDataSize(boolean restrictDataSize) {
        this.restrictDataSize = restrictDataSize;
    }

    /**
     * Reads an object written by ObjectOutputStream.writeObject.
     *
     * @throws IOException if the stream ends early or holds an unknown type or class
     */
    public Object readObject() throws IOException {
        // DataInputStream.readUnsignedByte throws EOFException if the stream ends before the type
        // byte.
        int type = readUnsignedByte();
        if (type == ObjectOutputStream.TYPE_EXTERNALIZABLE) {
            // The name is a length-prefixed UTF-8 string directly after the type byte, ahead of
            // any field of the object.
            String className = readStringData();
            String mapped = this.mapping == null ? null : this.mapping.map(className);
            return readExternalizable(loadClass(mapped == null ? className : mapped));
        }
        return readData(type, null);
    }

    /**
     * Reads the data of an object of the given class written by ObjectOutputStream.writeObjectData.
     */
    public Object readObjectData(Class c) throws IOException {
        // The type comes from the class, not the stream; a null class yields TYPE_NULL, which
        // reads nothing and returns null.
        int type = ObjectOutputStream.typeOf(c);
        if (type == ObjectOutputStream.TYPE_EXTERNALIZABLE) {
            return readExternalizable(c);
        }
        return readData(type, c);
    }

    /**
     * Each case reads exactly the bytes the matching writer case wrote, in the same order; c is
     * used only to check a Java-serialized value.
     */
    private Object readData(int type, Class c) throws IOException {
        switch (type) {
            case ObjectOutputStream.TYPE_NULL:
                return null;
            case ObjectOutputStream.TYPE_STRING:
                return readStringData();
            case ObjectOutputStream.TYPE_BYTES:
                // Example with four-byte lengths: 00 00 00 03 followed by three bytes gives a
                // three-element array; if fewer bytes follow, readFully throws EOFException.
                byte[] bytes = new byte[readLength()];
                readFully(bytes);
                return bytes;
            case ObjectOutputStream.TYPE_STRINGS:
                String[] strings = new String[readLength()];
                for (int i = 0; i < strings.length; i++) {
                    // Elements carry their own type byte, so a null element reads back as null,
                    // and a non-string object is rejected by readTyped.
                    strings[i] = (String) readTyped(String.class);
                }
                return strings;
            case ObjectOutputStream.TYPE_DATE:
                return new Date(readLong());
            case ObjectOutputStream.TYPE_VECTOR:
                int size = readLength();
                Vector vector = new Vector(size);
                for (int i = 0; i < size; i++) {
                    vector.addElement(readObject());
                }
                return vector;
            case ObjectOutputStream.TYPE_HASHTABLE:
                int count = readLength();
                Hashtable table = new Hashtable();
                for (int i = 0; i < count; i++) {
                    // The key is read before its value because the writer emits each pair in that
                    // order.
                    Object key = readObject();
                    table.put(key, readObject());
                }
                return table;
            case ObjectOutputStream.TYPE_BOOLEAN:
                return Boolean.valueOf(readBoolean());
            case ObjectOutputStream.TYPE_BYTE:
                return Byte.valueOf(readByte());
            case ObjectOutputStream.TYPE_SHORT:
                return Short.valueOf(readShort());
            case ObjectOutputStream.TYPE_INTEGER:
                return Integer.valueOf(readInt());
            case ObjectOutputStream.TYPE_LONG:
                return Long.valueOf(readLong());
            case ObjectOutputStream.TYPE_FLOAT:
                return Float.valueOf(readFloat());
            case ObjectOutputStream.TYPE_DOUBLE:
                return Double.valueOf(readDouble());
            case ObjectOutputStream.TYPE_CHARACTER:
                return Character.valueOf(readChar());
            case ObjectOutputStream.TYPE_SERIALIZABLE:
                // The block is a complete Java serialization stream with its own header, so it is
                // decoded from a separate byte array.
                byte[] serialized = new byte[readLength()];
                readFully(serialized);
                return readSerializable(serialized, c);
            default:
                // Reached for type bytes above 16; type 15 is handled before readData is called.
                throw new IOException("unknown type " + type);
        }
    }

    /**
     * Reads an object with its type and checks that it is null or of the expected class.
     */
    private Object readTyped(Class expected) throws IOException {
        Object o = readObject();
        if (o != null && !expected.isInstance(o)) {
            throw new IOException("expected " + expected.getName() + ", found " + o.getClass().getName());
        }
        return o;
    }

    private Object readExternalizable(Class c) throws IOException {
        // Checked before instantiation, so a class outside Externalizable is never constructed.
        if (!Externalizable.class.isAssignableFrom(c)) {
            throw new IOException(c.getName() + " is not externalizable");
        }
        Externalizable o;
        try {
            // A constructor without parameters is needed; setAccessible lets a private one be
            // used. Any reflective failure, including an exception from the constructor, becomes
            // an IOException with its text.
            Constructor constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            o = (Externalizable) constructor.newInstance();
        } catch (Exception e) {
            throw new IOException("failed to create an instance of " + c.getName() + ": " + e);
        }
        // readExternal has to read exactly what writeExternal wrote, otherwise the next readObject
        // starts in the middle of a field.
        o.readExternal(this);
        return o;
    }

    private Class loadClass(String className) throws IOException {
        try {
            // The one-argument forName resolves through this class's loader and runs the static
            // initializers of the class it loads.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IOException("unknown class " + className);
        }
    }

    /**
     * Java serialization is accepted for classes of this product and of java.lang and java.util
     * only, so that a stream can not make arbitrary classes read themselves.
     */
    private Object readSerializable(byte[] serialized, Class expected) throws IOException {
        // resolveClass is called for each class descriptor in the block, nested field classes
        // included, so every one passes the name check before it is loaded.
        java.io.ObjectInputStream ois = new java.io.ObjectInputStream(new ByteArrayInputStream(serialized)) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!name.startsWith("de.zendero.") && !name.startsWith("java.lang.") && !name.startsWith("java.util.")) {
                    throw new InvalidClassException(name, "class not accepted");
                }
                return super.resolveClass(desc);
            }
        };
        try {
            Object o = ois.readObject();
            // Only readObjectData passes an expected class; from readObject it is null and any
            // accepted class is returned.
            if (expected != null && !expected.isInstance(o)) {
                throw new IOException("expected " + expected.getName() + ", found " + o.getClass().getName());
            }
            return o;
        } catch (ClassNotFoundException e) {
            throw new IOException("unknown class " + e.getMessage());
        }
    }

    private String readStringData() throws IOException {
        // Example: length 5 followed by the bytes of "hello" gives "hello"; the length counts
        // encoded bytes, not characters.
        byte[] bytes = new byte[readLength()];
        readFully(bytes);
        return StringUtils.decodeUtf8String(bytes);
    }

    private int readLength() throws IOException {
        if (this.restrictDataSize) {
            // Unsigned, so the value lies between 0 and 65535; FF FF gives 65535.
            return readUnsignedShort();
        }
        int length = readInt();
        // A negative length would make the callers' array allocation throw
        // NegativeArraySizeException, so it is reported as an IOException here.
        if (length < 0) {
            throw new IOException("illegal length " + length);
        }
        return length;
    }

}
