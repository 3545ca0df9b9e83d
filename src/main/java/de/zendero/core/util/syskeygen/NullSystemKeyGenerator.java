package de.zendero.core.util.syskeygen;

import de.zendero.core.crypto.key.Key;

/**
 * Implements an empty system key generation that provides no system key.
 *
 */
public class NullSystemKeyGenerator extends SystemKeyGenerator
{
    /**
     * {@inheritDoc}
     * <BR><B>Note:</B> returns always null
     */
    public Key generateSystemKey() {
        // Callers must handle a null key. errors stays empty, so hasError() is false.
        return null;
    }
}
