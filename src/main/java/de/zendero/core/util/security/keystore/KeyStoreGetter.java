package de.zendero.core.util.security.keystore;

/**
 * Tells a RelayServer where its object provider is and which Java key store it uses.
 */
public interface KeyStoreGetter {

    /**
     * The bare host name of the object provider.
     */
    String getObjectProviderHost();

    /**
     * The path of the JKS key store file.
     */
    String getJksKeyStorePath();
}
