/*
 * Parses TEXT from UTF-8 bytes with resurrect and checks how dotted keys become nested subsets.
 * The first-level keys keep the order of the text, and a value naming a Configurable class is
 * instantiated and configured with the subset under its key. Missing keys throw unless a default
 * is given. getObject reuses its instance, while getNewObjectInstance makes a new one.
 */
package de.zendero.core.util.conf.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

public class PropertiesConfigurationTest {

    /** Records the "name" of its subset. */
    public static class Named implements Configurable {
        /**
         * Set in configure and read directly by the assertions.
         */
        String name;

        public void configure(Configuration config) throws ConfigurationException {
            // Receives only the subset under the object's key, so "name" here resolves to
            // thing.name or list.b.name.
            name = config.getString("name");
        }
    }

    /**
     * "Öffnen" checks non-ASCII text, and list.b comes before list.a so that result order can be
     * told apart from alphabetical order.
     */
    private static final String TEXT = "# partner\n"
            + "id = p1\n"
            + "command.open.label=Öffnen\n"
            + "command.open.priority=2\n"
            + "command.close.label=Close\n"
            + "thing=" + Named.class.getName() + "\n"
            + "thing.name=first\n"
            + "list.b=" + Named.class.getName() + "\n"
            + "list.b.name=B\n"
            + "list.a=" + Named.class.getName() + "\n"
            + "list.a.name=A\n";

    private static PropertiesConfiguration parse(String text) throws Exception {
        PropertiesConfiguration conf = new PropertiesConfiguration();
        conf.resurrect(text.getBytes("UTF-8"));
        return conf;
    }

    private static Vector keys(Configuration conf) {
        return new Vector(Collections.list((Enumeration<?>) conf.getKeys()));
    }

    @Test
    public void subsetsAndFirstLevelKeys() throws Exception {
        PropertiesConfiguration conf = parse(TEXT);
        assertEquals("p1", conf.getString("id"));
        // Only the first segment of each key appears, once, in order of first appearance.
        assertEquals(new Vector(java.util.Arrays.asList("id", "command", "thing", "list")), keys(conf));

        Configuration commands = conf.getSubset("command");
        assertEquals(new Vector(java.util.Arrays.asList("open", "close")), keys(commands));
        Configuration open = commands.getSubset("open");
        assertEquals("Öffnen", open.getString("label"));
        assertEquals(2, open.getInt("priority"));
        // close has no priority key, so the default 1 comes back.
        assertEquals(1, commands.getSubset("close").getInt("priority", 1));

        assertTrue(conf.containsKey("command"));
        // "comm" is a prefix of "command" but not a whole segment, so it does not count.
        assertFalse(conf.containsKey("comm"));
        // A missing subset is an empty configuration rather than a failure.
        assertFalse(conf.getSubset("missing").getKeys().hasMoreElements());
    }

    @Test(expected = ConfigurationException.class)
    public void missingKeyWithoutDefaultThrows() throws Exception {
        parse(TEXT).getString("nope");
    }

    @Test
    public void objectsAreCreatedAndConfiguredWithTheirSubset() throws Exception {
        PropertiesConfiguration conf = parse(TEXT);
        Named thing = (Named) conf.getObject("thing");
        assertEquals("first", thing.name);
        // The second getObject returns the cached instance, while getNewObjectInstance builds a
        // separate one.
        assertSame(thing, conf.getObject("thing"));
        assertNotSame(thing, conf.getNewObjectInstance("thing"));
        // The value of id, "p1", names no class, and the default is returned.
        assertEquals("fallback", conf.getObject("id", "fallback"));

        // The children of list are created in text order, so B precedes A.
        Vector list = conf.getObjects("list");
        assertEquals(2, list.size());
        assertEquals("B", ((Named) list.elementAt(0)).name);
        assertEquals("A", ((Named) list.elementAt(1)).name);
        Vector none = new Vector();
        // The very default vector comes back when the key is absent.
        assertSame(none, conf.getObjects("absent", none));
    }
}
