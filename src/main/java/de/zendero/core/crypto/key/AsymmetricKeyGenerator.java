/*
 * Key generator that also produces key pairs and rebuilds them from an encoded form.
 */
package de.zendero.core.crypto.key;

public abstract class AsymmetricKeyGenerator extends KeyGenerator {
    public abstract KeyPair generateKeyPair();

    public abstract KeyPair decodeKeyPair(byte[] encodedKeyPair) throws KeyGeneratorException;
}
