/*
 * Splits a distinguished name string into its KEY=value parts so the concrete normalizers can pick
 * and reorder them. getComponents returns a Hashtable that maps each key to the whole trimmed
 * component text. A static default e-mail, shared by every normalizer, fills in a missing E entry.
 */
package de.zendero.core.util.normalize;

import de.zendero.core.util.string.StringUtils;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Normalisieren DN
 */
abstract class AbstractDnNormalizer implements Normalizer {

    /**
     * A comma counts as a component boundary only when an '=' lies after it and before the next
     * comma; otherwise the text stays in the previous component, so "CN=a,b,O=x" yields "CN=a,b"
     * and "O=x". Example: "CN=Max,O=Org" gives starts 0 and 7 and end marker 13, which produce
     * "CN=Max" and "O=Org".
     */
    protected Hashtable getComponents(String input) {
        Hashtable components = new Hashtable();
        Vector dnPartsStartPositions = new Vector();
        int position = 0;
        int equals, comma;

        do {
            equals = input.indexOf("=", position) + 1;
            comma = input.indexOf(",", position + 1);

            if (((equals > 0) && (comma > position) && (comma > equals)) || ((equals > 0) && (comma == -1))) {
                if (position == 0) {
                    dnPartsStartPositions.addElement(new Integer(position));
                } else {
                    dnPartsStartPositions.addElement(new Integer(position + 1));
                }
            }
            if (comma > -1) {
                position = comma;
            }

        } while ((equals > 0) && (position >= 0) && (position <= input.length()) && (comma > -1));

        // The end marker sits one past the length, so the last component ends at input.length().
        dnPartsStartPositions.addElement(new Integer(input.length() + 1));

        for (int i = 0; i < dnPartsStartPositions.size() - 1; i++) {
            int start = ((Integer) dnPartsStartPositions.elementAt(i)).intValue();
            int end = ((Integer) dnPartsStartPositions.elementAt(i + 1)).intValue() - 1;

            String component = input.substring(start, end);
            component = component.trim();
            // The key is the text before the first '='. A later duplicate key replaces the earlier
            // entry in the table.
            String key = component.substring(0, component.indexOf("="));

            if (key.equals("EMAILADDRESS")) {
                key = "E";
                component = StringUtils.replace(component, "EMAILADDRESS", "E");
            }

            components.put(key, component);
        }
        // defaultEmail is static, so setting it affects every normalizer; while it is set, an E
        // entry is always present.
        if ((defaultEmail != null) && (!components.containsKey("E"))) {
            components.put("E", "E=" + defaultEmail);
        }
        return components;
    }

    public abstract String normalize(String input) throws NormalizeException;

    // Benutzter Platzhalter für fehlende Email-Adressen
    private static String defaultEmail = null;

    public static void setDefaultEmail(String email) {
        defaultEmail = email;
    }
}
