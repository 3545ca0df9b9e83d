/*
 * Stand-in for de.zendero.io.utils.SystemUnsupportedException of the native device library
 * (Bluetooth and serial access through JNI), which is not to be had. Only what the project uses.
 */
package de.zendero.io.utils;

public class SystemUnsupportedException extends Exception {

    public SystemUnsupportedException(String message) {
        super(message);
    }
}
