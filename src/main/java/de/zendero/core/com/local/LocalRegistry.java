package de.zendero.core.com.local;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps track of start locale servers to be able to loop up them
 * when a client connnects.
 *
 */
final class LocalRegistry {
    
    private static final Map REGISTRY = new HashMap();
    
    private LocalRegistry() {
        super();
    }
    
    /**
     * Registers a server with given name.
     * @param name name of server.
     * @param server server.
     */
    public static synchronized void registerServer(String name, LocalServer server) {
        // A later registration under the same name replaces the earlier server. Lookups of unknown
        // names return null.
        REGISTRY.put(name, server);
    }
    
    /**
     * Tries to lookup a server by name.
     * @param name server name.
     * @return {@link LocalServer} instance or null.
     */
    public static synchronized LocalServer lookupServer(String name) {
        return (LocalServer) REGISTRY.get(name);
    }
}
