/*
 * Resolves the configured interface name with Class.forName and asks the RemoteDirectory for that
 * class. Both setters must be called before lookup, and an unknown name raises
 * ClassNotFoundException.
 */
package de.zendero.core.rpc.service;

import de.zendero.core.rpc.RemoteDirectory;

public class ServiceLookup {
    private RemoteDirectory remoteDirectory;

    private String lookupInterface;

    public void setRemoteDirectory( RemoteDirectory remoteDirectory ) {
        this.remoteDirectory = remoteDirectory;
    }


    public void setLookupInterface( String lookupInterface ) {
        this.lookupInterface = lookupInterface;
    }

    public Object lookup() throws Exception {
        return remoteDirectory.lookup( Class.forName(lookupInterface));
    }
}
