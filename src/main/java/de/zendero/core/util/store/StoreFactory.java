/*
 * Abstract singleton that creates stores. The first concrete subclass constructed registers itself
 * as the instance, and any later construction throws. If no instance exists yet, getInstance first
 * asks ServiceProvider to locate a provider under this factory's name. If nothing registers during
 * that lookup, getInstance returns null.
 */
package de.zendero.core.util.store;

import de.zendero.core.util.service.ServiceProvider;

public abstract class StoreFactory {
	public static final String PROVIDER_PROPERTY = "de.zendero.core.util.store.StoreFactory";
	static Class storeFactoryClass;
	private static StoreFactory instance;
	
	/**
	 * Turns a missing class into NoClassDefFoundError, an Error, so callers need not handle a
	 * checked exception.
	 */
	static Class loadClass(String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
	
	private static void initialize() {
        // The Class object is loaded by name once and cached in storeFactoryClass for later calls.
        Class sfc;
        if (storeFactoryClass == null)
            storeFactoryClass = sfc = loadClass("de.zendero.core.util.store.StoreFactory");
        else 
        	sfc = storeFactoryClass;

        // Locate service provider
        ServiceProvider.locateServiceProvider("de.zendero.core.util.store.StoreFactory", 
        										sfc);
    }
	
	protected StoreFactory() {
		if (null != instance) {
			throw new RuntimeException("only one instance of this factory can exist");
		}
		instance = this;
	}
	
	public static StoreFactory getInstance() {
		if (null == instance) {
			initialize();
		}
		return instance;
	}
	
	public abstract Store createStore(String storePath, Class type);
    public abstract Store createStore(String storePath, String storeItem, Class type);
}
