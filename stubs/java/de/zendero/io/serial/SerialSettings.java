/*
 * Stand-in for de.zendero.io.serial.SerialSettings of the native device library, which is not to
 * be had. The project only extends it (its own SerialHandler declares the methods it calls), so it
 * declares nothing.
 */
package de.zendero.io.serial;

public interface SerialSettings {
}
