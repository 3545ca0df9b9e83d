/*
 * Key that can supply the public key matching it.
 */
package de.zendero.core.crypto.key;

public interface PrivateKey extends Key {
    PublicKey getPublicKey();
}
