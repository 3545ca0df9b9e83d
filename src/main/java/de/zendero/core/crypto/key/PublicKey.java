/*
 * Marker type separating public keys from other keys.
 */
package de.zendero.core.crypto.key;

public interface PublicKey extends Key {
}
