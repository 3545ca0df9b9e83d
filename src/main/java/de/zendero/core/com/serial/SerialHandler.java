package de.zendero.core.com.serial;

import de.zendero.core.util.io.Connection;
import de.zendero.io.serial.SerialSettings;

import java.io.IOException;

/**
 * Implementations of this class can handle connections to an com port on any system.<br/><br/>
 * With {@link #openConnection()} the {@link Connection} object can be retrieved but the Connection can only
 * be used as long as the Edition of Parameters like reset the connection.
 * <br/><br/>
 * Implementations of this class should also offer an implementation of {@link SerialHandlerFactory} therewith for the
 * implementations {@link SerialHandler}. 
 * Use {@link SerialSettings} to edit com-port settings your way. For an calculation of the divisor register of the baudrate see
 * the description of {@link SerialSettings#setBaudrate(int)}.
 * 
 * @see SerialSettings
 * @see SerialHandlerFactory
 */
public interface SerialHandler extends SerialSettings {
    
    /**
     * Allso must be open a connection with
     * {@link #openConnection()} before you can use it. The connection, may be could use
     * openend connections or sockets to a native implementation.
     * 
     * @return A nice connection to remote reader or some input/ouput source.
     */
    public Connection openConnection() throws IOException;

    /**
     * Must it be implemented as it is here.<br/>
     * Set value of DTR.
     * 
     * @param enable True if DTR should be set as active.
     * @throws IOException Thrown if something went wrong while caling main
     *             implementation.
     */
    public void setDTR(boolean enable) throws IOException;

    /**
     * Must it be implemented as it is here.<br/>
     * Set value of RTS.
     * 
     * @param enable True if RTS should be set as active.
     * @throws IOException Thrown if something went wrong while caling main
     *             implementation.
     */
    public void setRTS(boolean enable) throws IOException;

    /**
     * Closes a opend connection and any related threads. If the configuration of
     * the handler changes afterwards it becomes invalid.
     * 
     * @throws IOException Thrown if closing failed.
     */
    public void closeConnection() throws IOException;

    /**
     * Editing the connection at runtime is usually not a good idea.
     * 
     * @param baudRate
     * @param databBits
     * @param stopBits
     * @param parity
     */
    public void setSerialPortParams(int baudRate, int databBits, int stopBits,
            int parity) throws IOException;

    /**
     * Set the new FlowControl mode.
     * 
     * @see #getFlowControlMode()
     * @param flowcontrolmode
     */
    public void setFlowControlMode(int flowcontrolmode) throws IOException;
    
}
