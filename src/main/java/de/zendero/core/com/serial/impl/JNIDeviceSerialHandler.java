/*
 * Exposes one native SerialPort through both the SerialHandler and Connection interfaces, passing
 * every call straight to that port. The port object is created in the constructor but is only
 * opened by openConnection, which returns the handler itself, so the settings, the streams and
 * close all act on the same port. close logs an IOException, while closeConnection throws it to
 * the caller.
 */
package de.zendero.core.com.serial.impl;

import de.zendero.core.com.serial.SerialHandler;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.log.Logger;
import de.zendero.io.serial.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Handler to handle serial connection through the native SerialPort.
 * 
 * @see SerialHandler
 */
public class JNIDeviceSerialHandler implements SerialHandler, Connection {
    
	private SerialPort port;
	private String name;
	
	@SuppressWarnings("unchecked")
    private static final Logger LOG = Logger
            .getLogger(JNIDeviceSerialHandler.class);
    
    /**
     * 
     * @param portName
     *            name of serial port
     */
    public JNIDeviceSerialHandler(String portName) {
    	// Every "/dev/" in the name is removed, so "/dev/ttyS0" becomes "ttyS0". That short name
    	// is what SerialPort is given and what getAddress reports.
    	name = portName.replace("/dev/", "");
    	port = new SerialPort(name);
    }
    
    
    public static String[] getSerialDevices() throws IOException {
    	return SerialPort.getSerialDevices();
    }
    
	@Override
	public void setSerialPortParams(final int baud, final int databits,
			final int stopbits, final int parity) throws IOException{
		port.setSerialPortParams(baud, databits, stopbits, parity);
	}
	
	@Override
	public void setFlowControlMode(final int flowc) throws IOException {
		port.setFlowControlMode(flowc);
	}
	
	/**
	 * Unlike setDTR, a failure here is only logged and the caller gets no exception.
	 */
	@Override
	public void setRTS(boolean rts){
		try {
			port.setRTS(rts);
		} catch (IOException e) {
			LOG.error("IOException", e);
		}
	}
	
	@Override
	public void setDTR(boolean dtr) throws IOException {
		port.setDTR(dtr);
	}
	
	/**
	 * Returning this makes the handler double as the open Connection, so there is no separate
	 * connection object to track.
	 */
	public Connection openConnection() throws IOException {
		port.open();
		return this;
	}
	
	
	public void close() {
		try {
			port.close();
		} catch (IOException e) {
			LOG.error("IOException",e);
		}
	}
	
	
	public void closeConnection() throws IOException {
		port.close();
	}
	
	
	public InputStream getInputStream() throws IOException {
		return port.getInputStream();
	}
	
	
	public OutputStream getOutputStream() throws IOException {
		return port.getOutputStream();
	}
	
	@Override
	public String getAddress() {
		return name;
	}
	
}
