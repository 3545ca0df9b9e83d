package de.zendero.core.com;

import de.zendero.core.util.SystemUtils;

/**
 * A factory for creating Server objects.
 */
public abstract class ServerFactory {
	
	/**
	 * Volatile so the unsynchronized fast path in getInstance sees an instance published by
	 * another thread.
	 */
	private static volatile ServerFactory INSTANCE;
	static Class serverFactoryClass;
	
	/**
	 * Create a server for a given url.
	 * 
	 * @param url
	 *            the url
	 * @return the server
	 */
	public abstract Server createServer(String url);
	
	/**
	 * Every factory registers itself as the singleton when constructed. Any second construction
	 * throws, whichever subclass it is.
	 */
	protected ServerFactory() {
		if(INSTANCE != null){
			throw new RuntimeException("only one instance can be created");
		} else {
			INSTANCE = this;
		}
	}
	
	/**
	 * Gets a singleton instance of a server factory.
	 * 
	 * @return a singleton instance of a server factory
	 */
	public static ServerFactory getInstance() {
		if(INSTANCE != null) {
			return INSTANCE;
		}
		// The lock is the ServerFactory class object, looked up lazily and cached in a plain
		// static field.
		Class c = serverFactoryClass==null?(serverFactoryClass = classForName("de.zendero.core.com.ServerFactory")):serverFactoryClass;
		synchronized (c) {
			if(INSTANCE != null)
				return INSTANCE;
			
			// Platform factories are tried in a fixed order and the first that loads and
			// constructs wins. The JSE factory is used only when none of the others is on the
			// classpath.
			try {
				INSTANCE = (ServerFactory)Class.forName("de.zendero.core.com.RimServerFactory").newInstance();
			} catch (Exception e) {
				try {
					if (!SystemUtils.isAndroid()) throw new ClassNotFoundException("not on Android");
					INSTANCE = (ServerFactory)Class.forName("de.zendero.core.com.AndroidServerFactory").newInstance();
				} catch (Exception e1) {
					try {
						INSTANCE = (ServerFactory)Class.forName("de.zendero.core.com.JmeServerFactory").newInstance();
					} catch (Exception e2) {
						try {
							INSTANCE = (ServerFactory)Class.forName("de.zendero.core.com.JseServerFactory").newInstance();
						} catch (Exception e3) {
							throw new RuntimeException("can't find a factory implementation! Have you included com-jse or com-jme?");
						}
					}
				}
			}
		}
		return INSTANCE;
	}
	
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class is reported as an error instead of a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
