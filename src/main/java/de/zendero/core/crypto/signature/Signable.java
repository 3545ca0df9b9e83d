package de.zendero.core.crypto.signature;

/**
 * interface to mark object as signable. 
 */
public interface Signable {
}
