/*
 * Copies bean-style properties between two objects by reflection: each public no-argument get or
 * is method on the source is paired, ignoring case, with a one-argument public set method of the
 * same property name on the target. A pair is copied only when the getter's return type and the
 * setter's parameter type have the same simple name, with int treated as integer. The flag
 * constants, combined by OR, change null handling and allow a Vector to become a Set. Reflection
 * failures are logged per property and the loop goes on.
 */
package de.zendero.core.util.clazz;

import de.zendero.core.util.log.Logger;
import de.zendero.core.util.string.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class PropertyCopy {

    /**
     * Bit flags. For example, EMPTY_STRING_TO_NULL | COPY_NULL_VALUES gives 5, which turns empty
     * strings into null and then writes that null to the target.
     */
    public static final int DEFAULT = 0;
    public static final int EMPTY_STRING_TO_NULL = 1;
    public static final int NEGATIVE_INTEGER_TO_NULL = 2;
    public static final int COPY_NULL_VALUES = 4;
    public static final int VECTOR_TO_SET = 8;

    private static final Logger LOG = Logger
	    .getLogger(PropertyCopy.class);

    public static void copy(final Object source, final Object target) {
	copy(source, target, DEFAULT);
    }

    public static void copy(final Object source, final Object target,
	    int copyType) {

	Method setMethods[];
	Method getMethods[];
	String sourcetype = "";
	String destinationType = "";

	getMethods = source.getClass().getMethods();
	setMethods = target.getClass().getMethods();

	for (int i = 0; i < getMethods.length; i++) {
	    // Lower-casing lets getURL pair with setUrl.
	    final String smethod = getMethods[i].getName().toLowerCase();
	    String fieldName = "";
            if ((smethod.startsWith("get") || smethod.startsWith("is"))
                    && getMethods[i].getParameterTypes().length == 0) {
                if (smethod.startsWith("get")) {
                    fieldName = smethod.substring(3);
                } else {
                    fieldName = smethod.substring(2);
                }
		    // Each getter scans all target setters, so overloads of the same setter name are each
		    // tested against the type check.
		    for (int k = 0; k < setMethods.length; k++) {
			final String dmethod = setMethods[k].getName()
				.toLowerCase();
			if (dmethod.startsWith("set")
				&& dmethod.equals("set" + fieldName)
				&& setMethods[k].getParameterTypes().length == 1) {

                        sourcetype = getMethods[i].getReturnType()
                                .getSimpleName().toLowerCase();
                        destinationType = setMethods[k].getParameterTypes()[0]
					    .getSimpleName().toLowerCase();

                        // Type names are compared case-insensitively, so boolean matches Boolean,
                        // and after this mapping int matches Integer; invoke boxes the value
                        // either way.
                        if ("int".equals(sourcetype))
                            sourcetype = "integer";

                        if ("int".equals(destinationType))
                            destinationType = "integer";

                        if (sourcetype.equals(destinationType)) {
                            try {
				Object o = getMethods[i].invoke(source, (Object[])null);
                                if ((copyType & EMPTY_STRING_TO_NULL) == EMPTY_STRING_TO_NULL &&
                                        o instanceof String && StringUtils.isEmpty(((String)o)))
                                    o = null;

                                if ((copyType & NEGATIVE_INTEGER_TO_NULL) == NEGATIVE_INTEGER_TO_NULL &&
                                        o instanceof Integer && ((Integer)o).intValue() < 0)
                                    o = null;

                                // Without COPY_NULL_VALUES, a null result, including one made by
                                // the two flags above, leaves the target property as it was.
                                // Example: with flags 3, a getter returning -1 sets nothing.
                                if ((copyType & COPY_NULL_VALUES) == COPY_NULL_VALUES || o != null)
								    setMethods[k].invoke(target, o);
				} catch (IllegalAccessException e) {
                            	LOG.error("IllegalAccessException", e);
				} catch (IllegalArgumentException e) {
                            	LOG.error("IllegalArgumentException", e);
				} catch (InvocationTargetException e) {
                            	LOG.error("InvocationTargetException", e);
				}
                        } else if ((copyType & VECTOR_TO_SET) == VECTOR_TO_SET) {
                            // if the used one is a Vector, then the destinationType could be Set
                            // now auto-convert for the specific-usage
                            if (sourcetype.equals(Vector.class.getSimpleName().toLowerCase()) && destinationType.equals(
                                    Set.class.getSimpleName().toLowerCase())) {
                                try {
                                    // The Vector's elements go into a new HashSet, so duplicates
                                    // collapse and order is lost. A null Vector leaves the target
                                    // untouched, even with COPY_NULL_VALUES.
                                    final Vector sourceVector = (Vector)getMethods[i].invoke(source, (Object[])null);
                                    if (sourceVector != null) {
                                        final Set destSet = new HashSet();
                                        destSet.addAll(sourceVector);
                                        setMethods[k].invoke(target, destSet);
                                    }
				} catch (IllegalAccessException e) {
                            	    LOG.error("IllegalAccessException", e);
				} catch (IllegalArgumentException e) {
                            	    LOG.error("IllegalArgumentException", e);
				} catch (InvocationTargetException e) {
                            	    LOG.error("InvocationTargetException", e);
				}
                            }

                        }
		    }
		}
	    }
	}
    }
}
