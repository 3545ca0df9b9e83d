/*
 * Class loader that reads class bytes through its own resource lookup and defines them itself,
 * instead of asking the parent first, logging each such name. Names beginning with java take the
 * standard parent-first path.
 */
package de.zendero.core.util.clazz;

import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;

public class LoggingClassLoader extends ClassLoader {

	private static final Logger LOG = Logger.getLogger(LoggingClassLoader.class);

	public LoggingClassLoader() {
	}

	public LoggingClassLoader(final ClassLoader classLoader) {
		super(classLoader);
		// Logs where the given loader resolves the root resource; this constructor needs a
		// non-null loader.
		LOG.debug(String.valueOf(classLoader.getResource(".")));
	}

	protected Class findClass(final String clazz) throws ClassNotFoundException {
		return super.findClass(clazz);
	}

	public Class loadClass(final String clazz) throws ClassNotFoundException {
		return loadClass(clazz, false);
	}

	protected synchronized Class loadClass(final String clazz, final boolean resolve)
			throws ClassNotFoundException {
		Class c = findLoadedClass(clazz);
		// A class defined before is returned as it is; it cannot be defined twice.
		if (c != null) {
			return c;
		}
		// java-prefixed class names go through the default delegation
		if (clazz.startsWith("java")) {
			// The test is a plain prefix, so javax names and any other name starting with java
			// also go this way.
			c = super.loadClass(clazz, resolve);
		} else {
			LOG.debug(clazz);
			final String clazzFile = clazz.replace(".", "/") + ".class";
			byte[] classBytes = new byte[] {};
			final InputStream in = getResourceAsStream(clazzFile);
			if (in == null) {
				throw new ClassNotFoundException(clazz);
			}
			try {
				classBytes = StreamUtils.readAll(in);
			} catch (IOException e) {
				LOG.error("IOException", e);
			}
			c = defineClass(clazz, classBytes, 0, classBytes.length);
		}
		return c;

	}
}
