/*
 * One type for objects that both encode and decode byte data.
 */
package de.zendero.core.util.codec;

public interface Codec extends Encoder, Decoder {
}
