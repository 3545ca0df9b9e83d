/*
 * Static reflection helpers giving a class name without its package and a no-argument instance.
 */
package de.zendero.core.util.clazz;

public final class ClassUtils {

	private ClassUtils() {
	}

	public static final String getSimpleName(Class clazz) {
		String name = clazz.getName();
		int index = name.lastIndexOf('.');
		// With no dot, as for a class in the default package, the whole name is returned; a.b.C
		// gives C.
		if (index != -1)
			name = name.substring(index + 1);
		return name;
	}

	public static Object newInstance(Class clazz) {
		try {
			return clazz.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(
			    "failed to create instance of class: " + clazz);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(
			    "failed to create instance of class: " + clazz);
		}
	}
}
