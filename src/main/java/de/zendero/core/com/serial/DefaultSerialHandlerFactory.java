/*
 * Creates serial handlers by building a JNIDeviceSerialHandler for the given device; the command
 * argument is ignored.
 */
package de.zendero.core.com.serial;

import de.zendero.core.com.serial.impl.JNIDeviceSerialHandler;
import de.zendero.core.util.log.Logger;

import java.io.IOException;

/**
 * @see SerialHandlerFactory
 */
class DefaultSerialHandlerFactory  extends SerialHandlerFactory {

    /**
     * The log.
     */
    private static final Logger log;
    
    static {
        log = Logger.getLogger(SerialHandlerFactory.class);
    }
    
    /**
     * @see SerialHandlerFactory#createSerialHandler(String, String)
     */
    @Override
    public SerialHandler createSerialHandler(String command, String device) throws IOException {
        SerialHandler sh;
        // Throwable is caught so that Errors as well as exceptions from the constructor become an
        // IOException; the cause is only logged at debug level, not chained.
        try {
            sh = new JNIDeviceSerialHandler(device);
        } catch (Throwable e) {
            if(log.isDebugEnabled()) log.debug("Not able to load JNIDeviceSerialHandler: " + e.getMessage());
            throw new IOException("No supported SerialHandler found.");
        }
        return sh;
    }

}
