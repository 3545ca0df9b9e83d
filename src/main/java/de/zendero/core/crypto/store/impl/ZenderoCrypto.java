package de.zendero.core.crypto.store.impl;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Provider;

/**
 * Project specific crypto provider.
 */
public final class ZenderoCrypto extends Provider {

    public ZenderoCrypto() {
        super("ZENDERO-CRYPTO", 1.0, "ZENDERO Crypto Provider");
        // registers the BKS key store type and its alias
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                put("KeyStore.BKS", "de.zendero.core.crypto.store.impl.ZenderoKeyring");
                put("Alg.Alias.KeyStore.GnuKeyring", "BKS");
                return null;
            }
        });
    }
}
