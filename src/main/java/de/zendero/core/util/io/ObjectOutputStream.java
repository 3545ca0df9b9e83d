package de.zendero.core.util.io;

import de.zendero.core.util.mapping.Mapping;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.string.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes primitives and objects for ObjectInputStream. writeObject writes a type byte followed by
 * the data of the object; Externalizable objects are written as their class name (passed through
 * the mapping, if one is set) followed by what writeExternal writes.
 * <p/>
 * Lengths and counts are written as four bytes, or as two bytes when the data size is restricted;
 * both ends must agree on that setting.
 */
public class ObjectOutputStream extends DataOutputStream {

    /** Type bytes, shared with ObjectInputStream. */
    static final int TYPE_NULL = 0, TYPE_STRING = 1, TYPE_BYTES = 2, TYPE_STRINGS = 3, TYPE_DATE = 4,
            TYPE_VECTOR = 5, TYPE_HASHTABLE = 6, TYPE_BOOLEAN = 7, TYPE_BYTE = 8, TYPE_SHORT = 9,
            TYPE_INTEGER = 10, TYPE_LONG = 11, TYPE_FLOAT = 12, TYPE_DOUBLE = 13, TYPE_CHARACTER = 14,
            TYPE_EXTERNALIZABLE = 15, TYPE_SERIALIZABLE = 16;

    private Mapping mapping;

    private boolean restrictDataSize;

    public ObjectOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * Sets the mapping applied to the class names of Externalizable objects, null for none.
     */
    public void setMapping(Mapping mapping) {
        this.mapping = mapping;
    }

    /**
     * Writes lengths and counts as two bytes instead of four, which limits them to 65535.
     */
    public void setRestrictDataSize(boolean restrictDataSize) {
        this.restrictDataSize = restrictDataSize;
    }

    /**
     * Writes the object with its type, so that ObjectInputStream.readObject reads it back.
     *
     * @throws IOException if the type of the object (or of one it contains) is not supported
     */
    public void writeObject(Object o) throws IOException {
        int type = typeOf(o == null ? null : o.getClass());
        writeByte(type);
        if (type == TYPE_EXTERNALIZABLE) {
            String className = o.getClass().getName();
            String mapped = this.mapping == null ? null : this.mapping.map(className);
            writeStringData(mapped == null ? className : mapped);
        }
        writeData(o, type);
    }

    /**
     * Writes the data of a non-null object without its type; it can only be read back by
     * ObjectInputStream.readObjectData with the class of the object.
     */
    public void writeObjectData(Object o) throws IOException {
        if (o == null) {
            throw new IOException("null can not be written without type information");
        }
        writeData(o, typeOf(o.getClass()));
    }

    /**
     * Returns the type byte for objects of the given class, null standing for the null reference.
     */
    static int typeOf(Class c) throws IOException {
        if (c == null) {
            return TYPE_NULL;
        } else if (Externalizable.class.isAssignableFrom(c)) {
            return TYPE_EXTERNALIZABLE;
        } else if (c == String.class) {
            return TYPE_STRING;
        } else if (c == byte[].class) {
            return TYPE_BYTES;
        } else if (c == String[].class) {
            return TYPE_STRINGS;
        } else if (Date.class.isAssignableFrom(c)) {
            return TYPE_DATE;
        } else if (Vector.class.isAssignableFrom(c)) {
            return TYPE_VECTOR;
        } else if (Hashtable.class.isAssignableFrom(c)) {
            return TYPE_HASHTABLE;
        } else if (c == Boolean.class) {
            return TYPE_BOOLEAN;
        } else if (c == Byte.class) {
            return TYPE_BYTE;
        } else if (c == Short.class) {
            return TYPE_SHORT;
        } else if (c == Integer.class) {
            return TYPE_INTEGER;
        } else if (c == Long.class) {
            return TYPE_LONG;
        } else if (c == Float.class) {
            return TYPE_FLOAT;
        } else if (c == Double.class) {
            return TYPE_DOUBLE;
        } else if (c == Character.class) {
            return TYPE_CHARACTER;
        } else if (java.io.Serializable.class.isAssignableFrom(c)) {
            return TYPE_SERIALIZABLE;
        }
        throw new IOException("objects of " + c.getName() + " can not be written");
    }

    private void writeData(Object o, int type) throws IOException {
        switch (type) {
            case TYPE_NULL:
                break;
            case TYPE_STRING:
                writeStringData((String) o);
                break;
            case TYPE_BYTES:
                writeLength(((byte[]) o).length);
                write((byte[]) o);
                break;
            case TYPE_STRINGS:
                String[] strings = (String[]) o;
                writeLength(strings.length);
                for (int i = 0; i < strings.length; i++) {
                    writeObject(strings[i]);
                }
                break;
            case TYPE_DATE:
                writeLong(((Date) o).getTime());
                break;
            case TYPE_VECTOR:
                Vector vector = (Vector) o;
                synchronized (vector) {
                    writeLength(vector.size());
                    for (int i = 0; i < vector.size(); i++) {
                        writeObject(vector.elementAt(i));
                    }
                }
                break;
            case TYPE_HASHTABLE:
                Hashtable table = (Hashtable) o;
                synchronized (table) {
                    writeLength(table.size());
                    for (Enumeration en = table.keys(); en.hasMoreElements(); ) {
                        Object key = en.nextElement();
                        writeObject(key);
                        writeObject(table.get(key));
                    }
                }
                break;
            case TYPE_BOOLEAN:
                writeBoolean(((Boolean) o).booleanValue());
                break;
            case TYPE_BYTE:
                writeByte(((Byte) o).byteValue());
                break;
            case TYPE_SHORT:
                writeShort(((Short) o).shortValue());
                break;
            case TYPE_INTEGER:
                writeInt(((Integer) o).intValue());
                break;
            case TYPE_LONG:
                writeLong(((Long) o).longValue());
                break;
            case TYPE_FLOAT:
                writeFloat(((Float) o).floatValue());
                break;
            case TYPE_DOUBLE:
                writeDouble(((Double) o).doubleValue());
                break;
            case TYPE_CHARACTER:
                writeChar(((Character) o).charValue());
                break;
            case TYPE_EXTERNALIZABLE:
                ((Externalizable) o).writeExternal(this);
                break;
            default:
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                java.io.ObjectOutputStream oos = new java.io.ObjectOutputStream(bytes);
                oos.writeObject(o);
                oos.close();
                writeLength(bytes.size());
                write(bytes.toByteArray());
                break;
        }
    }

    private void writeStringData(String s) throws IOException {
        byte[] bytes = StringUtils.encodeUtf8String(s);
        writeLength(bytes.length);
        write(bytes);
    }

    private void writeLength(int length) throws IOException {
        if (this.restrictDataSize) {
            if (length > 0xFFFF) {
                throw new IOException("data size restricted to 65535, found " + length);
            }
            writeShort(length);
        } else {
            writeInt(length);
        }
    }

}
