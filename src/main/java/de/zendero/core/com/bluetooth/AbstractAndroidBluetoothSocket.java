package de.zendero.core.com.bluetooth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An abstract Bluetooth socket implementation that is inherited
 * from all concrete Bluetooth implementations.
 */
public abstract class AbstractAndroidBluetoothSocket {
	
	/** The null class, to make it possible to invoke a method without any parameters. */
	protected static final Class[] NULL_CLASS = new Class[0];
	/** The null object, to make it possible to invoke a method without any parameters. */
	protected static final Object[] NULL_OBJECT = new Object[0];
	/** Error text that will be thrown if the method is invoked with at least one null object. */
	protected static final String INVOKE_METHOD_ERROR = "Could not execute method, at least one needed object is null";
	/** The concrete Java representation of the class which is used in this instance. */
	protected static Class SOCKET_CLASS;
	
	/** The address of the Bluetooth adapter. */
	protected String bluetoothAddress;
	/** The port that will be used on the connection. */
	protected int bluetoothChannel;
	
	/**
	 * Creates a new instance of the socket.
	 * 
	 * @param address
	 *            the Bluetooth address of the other device
	 * @param channel
	 *            the port in the address structure
	 */
	public AbstractAndroidBluetoothSocket(String address, int channel) {
		// Stored without validation: a null address or negative channel is kept as given.
		this.bluetoothAddress = address;
		this.bluetoothChannel = channel;
	}
	
	/**
	 * Invokes a socket method with or without some parameters.
	 * 
	 * @param meth
	 *            The method that is extracted from some concrete implementation of this abstract class
	 * @param receiver
	 *            The socket instance that is used as receiver of a method invocation
	 * @param arguments
	 *            an array which contains the parameters of the method to invoke
	 * @return a generic object
	 * @throws IOException
	 *             is thrown if at least one of the objects is not set or the method cannot be accessed
	 */
	protected Object invokeMethod(Method meth, Object receiver, Object[] arguments) throws IOException {
		// A null method, receiver or argument array all fail with the same generic message. Pass
		// NULL_OBJECT to call a method that takes no parameters.
		if(meth != null && receiver != null && arguments != null) {
			try {
				// All reflection failures become IOException carrying only the message, so callers
				// handle a single exception type. The original exception type is not kept.
				return meth.invoke(receiver, arguments);
			} catch (IllegalArgumentException e) {
				throw new IOException(e.getMessage());
			} catch (IllegalAccessException e) {
				throw new IOException(e.getMessage());
			} catch (InvocationTargetException e) {
				throw new IOException(e.getMessage());
			}
		} else
			throw new IOException(INVOKE_METHOD_ERROR);
	}
	
	/**
	 * Invokes a static socket method with or without some parameters.
	 * 
	 * @param meth
	 *            The method that is extracted from some concrete implementation of this abstract class
	 * @param arguments
	 *            an array which contains the parameters of the static method to invoke
	 * @return a generic object
	 * @throws IOException
	 *             is thrown if at least one of the objects is not set or the method cannot be accessed
	 */
	protected Object invokeStaticMethod(Method meth, Object[] arguments) throws IOException {
		// Same contract as invokeMethod, except that no receiver is needed.
		if(meth != null && arguments != null) {
			try {
				// Method.invoke accepts a null receiver only for static methods. For an instance
				// method it throws NullPointerException, which is not caught here.
				return meth.invoke(null, arguments);
			} catch (IllegalArgumentException e) {
				throw new IOException(e.getMessage());
			} catch (IllegalAccessException e) {
				throw new IOException(e.getMessage());
			} catch (InvocationTargetException e) {
				throw new IOException(e.getMessage());
			}
		} else
			throw new IOException(INVOKE_METHOD_ERROR);
	}
	
	/**
	 * Connects to the host.
	 * 
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public abstract void connect() throws IOException;
	
	/**
	 * Gets the inputstream of the connection.
	 * 
	 * @return InputStream to the host
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public abstract InputStream getInputStream() throws IOException;
	
	/**
	 * Gets the outputstream of the connection.
	 * 
	 * @return OutputStream to the host
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public abstract OutputStream getOutputStream() throws IOException;
	
	/**
	 * Closes the connection.
	 */
	public abstract void close();
	
}
