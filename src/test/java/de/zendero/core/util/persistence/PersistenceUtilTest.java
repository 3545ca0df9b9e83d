/*
 * Tests that PersistenceUtil writes objects to bytes or a stream and reads them back unchanged.
 * Each round trip test writes an Externalizable Holder that carries vectors, tables, an
 * insertion-ordered table, a date, a byte array, a null and a nested Holder, then checks the
 * result with assertSample. Four tests cover failures: a cut-off stream gives IOException, a
 * cut-off byte array gives DecodeException, oversized data in restricted mode gives
 * EncodeException, and an unsupported element type gives EncodeException.
 */
package de.zendero.core.util.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.zendero.core.util.codec.DecodeException;
import de.zendero.core.util.codec.EncodeException;
import de.zendero.core.util.collections.OrderedHashtable;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class PersistenceUtilTest {

    /** An Externalizable holding every kind of value, and optionally a nested one. */
    public static class Holder implements Externalizable {
        Vector vector;
        Hashtable table;
        OrderedHashtable ordered;
        Date date;
        byte[] bytes;
        /**
         * The field is "not null" unless it is assigned, and the nested Holder never assigns it.
         * That lets assertSample tell a written null (outer holder) from a written string (nested
         * holder).
         */
        Object nothing = "not null";
        Holder nested;

        /**
         * Fields are read in exactly the order writeExternal writes them. Reordering either method
         * makes each cast meet the wrong value.
         */
        public void readExternal(ObjectInputStream in) throws IOException {
            vector = (Vector) in.readObject();
            table = (Hashtable) in.readObject();
            ordered = (OrderedHashtable) in.readObject();
            date = (Date) in.readObject();
            bytes = (byte[]) in.readObject();
            nothing = in.readObject();
            nested = (Holder) in.readObject();
        }

        public void writeExternal(ObjectOutputStream out) throws IOException {
            out.writeObject(vector);
            out.writeObject(table);
            out.writeObject(ordered);
            out.writeObject(date);
            out.writeObject(bytes);
            out.writeObject(nothing);
            out.writeObject(nested);
        }
    }

    /**
     * Only the outer Holder is fully filled. The nested one sets just an empty byte array and
     * keeps its other defaults, so null fields and zero-length arrays are also covered.
     */
    private static Holder sample() {
        Holder h = new Holder();
        // The elements are String, Integer, Long, Boolean and Double. Vector.equals compares
        // elements with equals, and Integer 7 never equals Long 7, so each element's type must
        // survive the round trip.
        h.vector = new Vector(Arrays.asList("a", Integer.valueOf(7), Long.valueOf(-3L), Boolean.TRUE, Double.valueOf(2.5)));
        h.table = new Hashtable();
        // The null array slot and the non-ASCII characters check null entries and character
        // encoding inside arrays.
        h.table.put("k", new String[] {"x", null, "äöü"});
        h.table.put(Integer.valueOf(1), new Vector());
        h.ordered = new OrderedHashtable();
        // "z" goes in before "a", so assertSample's expected order z then a can only come from
        // insertion order, never from key sorting.
        h.ordered.put("z", "last-inserted-first");
        h.ordered.put("a", "second");
        h.date = new Date(1234567890123L);
        // These are zero, minus one, and the largest and smallest signed byte values.
        h.bytes = new byte[] {0, -1, 127, -128};
        h.nothing = null;
        h.nested = new Holder();
        h.nested.bytes = new byte[0];
        return h;
    }

    private static void assertSample(Holder r) {
        assertEquals(sample().vector, r.vector);
        assertArrayEquals(new String[] {"x", null, "äöü"}, (String[]) r.table.get("k"));
        assertEquals(new Vector(), r.table.get(Integer.valueOf(1)));
        Enumeration entries = r.ordered.getEntries();
        assertEquals("z", ((de.zendero.core.util.collections.Entry) entries.nextElement()).getKey());
        assertEquals("a", ((de.zendero.core.util.collections.Entry) entries.nextElement()).getKey());
        assertEquals(new Date(1234567890123L), r.date);
        assertArrayEquals(new byte[] {0, -1, 127, -128}, r.bytes);
        assertNull(r.nothing);
        assertEquals(0, r.nested.bytes.length);
        assertNull(r.nested.vector);
        assertEquals("not null", r.nested.nothing);
        assertNull(r.nested.nested);
    }

    @Test
    public void roundTripWithoutTypeInfo() {
        // The bytes carry no type information, so the caller names the class to read into.
        assertSample((Holder) PersistenceUtil.resurrect(Holder.class, PersistenceUtil.persist(sample())));
    }

    @Test
    public void roundTripWithTypeInfoAndRestrictedSize() throws IOException {
        // With type information in the data, resurrect needs no class argument.
        assertSample((Holder) PersistenceUtil.resurrect(PersistenceUtil.persistWithTypeInfo(sample())));
        byte[] restricted = PersistenceUtil.persist(sample(), true);
        assertTrue(restricted.length < PersistenceUtil.persist(sample()).length);
        ByteArrayInputStream in = new ByteArrayInputStream(restricted);
        // The restricted flag must be given again when reading, to match the form the data was
        // written in.
        assertSample((Holder) PersistenceUtil.resurrect(Holder.class, in, null, true));
    }

    @Test
    public void resurrectFromStreamConsumesExactlyOneObject() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Two objects are appended to one stream. Reading them back checks that each resurrect
        // stops exactly at the end of its own object.
        PersistenceUtil.persist(new byte[] {1, 2}, out);
        PersistenceUtil.persist(new byte[] {3}, out);
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertArrayEquals(new byte[] {1, 2}, (byte[]) PersistenceUtil.resurrect(byte[].class, in));
        assertArrayEquals(new byte[] {3}, (byte[]) PersistenceUtil.resurrect(byte[].class, in));
        assertEquals(0, in.available());
    }

    @Test
    public void truncatedStreamFails() throws IOException {
        byte[] data = PersistenceUtil.persist(sample());
        // Prefixes of length 0, 7, 14 and so on, each shorter than the full data, must all fail.
        // The empty stream is included.
        for (int cut = 0; cut < data.length; cut += 7) {
            try {
                PersistenceUtil.resurrect(Holder.class, new ByteArrayInputStream(Arrays.copyOf(data, cut)));
                fail("resurrected from " + cut + " of " + data.length + " bytes");
            } catch (IOException expected) {
                // expected
            }
        }
    }

    @Test(expected = DecodeException.class)
    public void truncatedByteArrayFailsUnchecked() {
        byte[] data = PersistenceUtil.persistWithTypeInfo(sample());
        // Dropping only the last byte must still fail. The byte-array form reports this with the
        // unchecked DecodeException instead of IOException.
        PersistenceUtil.resurrect(Arrays.copyOf(data, data.length - 1));
    }

    @Test(expected = EncodeException.class)
    public void restrictedSizeRejectsLongData() {
        // A length of 0x10000 (65536) already does not fit the restricted form.
        PersistenceUtil.persist(new byte[0x10000], true);
    }

    @Test(expected = EncodeException.class)
    public void unsupportedTypeFails() {
        // A plain Object is no supported value type, even when it sits inside a supported Vector.
        PersistenceUtil.persistWithTypeInfo(new Vector(Arrays.asList(new Object())));
    }
}
