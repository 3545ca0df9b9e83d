/*
 * Holds the crypto provider, located once when the class loads, using the system property named by
 * CryptoProvider.PROVIDER_PROPERTY.
 */
package de.zendero.core.crypto;

import de.zendero.core.util.service.ServiceProvider;

public class ProviderInstance {
    /**
     * CryptoProvider object
     */
    public static final CryptoProvider CRYPTO_PROVIDER = (CryptoProvider)
            ServiceProvider.locateServiceProvider(
                    CryptoProvider.PROVIDER_PROPERTY, CryptoProvider.class);
}
