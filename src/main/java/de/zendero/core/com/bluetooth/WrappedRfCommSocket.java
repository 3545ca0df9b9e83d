package de.zendero.core.com.bluetooth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Bluetooth socket that wraps android.bluetooth.RfcommSocket through reflection.
 */
public class WrappedRfCommSocket extends AbstractAndroidBluetoothSocket
{

    /** The Constant CONNECT_METHOD_NAME. */
    private static final String CONNECT_METHOD_NAME = "connect";

    /** The Constant CREATE_METHOD_NAME. */
    private static final String CREATE_METHOD_NAME = "create";

    /** The Constant DESTROY_METHOD_NAME. */
    private static final String DESTROY_METHOD_NAME = "destroy";

    /** The Constant GET_INPUT_STREAM_METHOD_NAME. */
    private static final String GET_INPUT_STREAM_METHOD_NAME = "getInputStream";

    /** The Constant GET_OUTPUT_STREAM_METHOD_NAME. */
    private static final String GET_OUTPUT_STREAM_METHOD_NAME = "getOutputStream";

    /** The socket object. */
    private Object socketObject;

    // -----------------------------------------------------------------------
    // Reflected constructor descriptions

    /** The Constant CONSTRUCTOR_METHOD_SIGNATURE. */
    private static final Class[] CONSTRUCTOR_METHOD_SIGNATURE = NULL_CLASS;

    // -----------------------------------------------------------------------
    // Reflected constructor and method cache

    /** The constructor_ method. */
    private static Constructor CONSTRUCTOR_METHOD = null;

    /** The Constant CREATE_METHOD_SIGNATURE. */
    private static final Class[] CREATE_METHOD_SIGNATURE = NULL_CLASS;

    /** The create_ method. */
    private static Method CREATE_METHOD = null;

    /** The Constant CONNECT_METHOD_SIGNATURE. */
    private static final Class[] CONNECT_METHOD_SIGNATURE = new Class[] { String.class, Integer.TYPE };

    /** The connect_ method. */
    private static Method CONNECT_METHOD = null;

    /** The Constant GET_INPUT_STREAM_METHOD_SIGNATURE. */
    private static final Class[] GET_INPUT_STREAM_METHOD_SIGNATURE = NULL_CLASS;

    /** The get_input_stream_ method. */
    private static Method GET_INPUT_STREAM_METHOD = null;

    /** The Constant GET_OUTPUT_STREAM_METHOD_SIGNATURE. */
    private static final Class[] GET_OUTPUT_STREAM_METHOD_SIGNATURE = NULL_CLASS;

    /** The get_output_stream_ method. */
    private static Method GET_OUTPUT_STREAM_METHOD = null;

    /** The Constant DESTROY_METHOD_SIGNATURE. */
    private static final Class[] DESTROY_METHOD_SIGNATURE = NULL_CLASS;

    /** The destroy_ method. */
    private static Method DESTROY_METHOD = null;

    // -----------------------------------------------------------------------
    // Reflected class, constructor, method and field descriptions

    /** The Constant SOCKET_CLASS_NAME. */
    protected static final String SOCKET_CLASS_NAME = "android.bluetooth.RfcommSocket";

    /**
     * Looks up and caches the reflected constructor and methods.
     */
    private static void getReflectedMethods() throws Exception
    {
        // Unlike WrappedBluetoothSocket, every lookup here is required. Any failure makes
        // isSocketAvailable return false.
        if (CONSTRUCTOR_METHOD == null)
        {
            // The no-argument constructor must be public, since getConstructor is used and
            // accessibility is not changed.
            CONSTRUCTOR_METHOD = SOCKET_CLASS.getConstructor(CONSTRUCTOR_METHOD_SIGNATURE);
        }

        if (CREATE_METHOD == null)
        {
            CREATE_METHOD = SOCKET_CLASS.getMethod(CREATE_METHOD_NAME, CREATE_METHOD_SIGNATURE);
        }
        if (CONNECT_METHOD == null)
        {
            CONNECT_METHOD = SOCKET_CLASS.getMethod(CONNECT_METHOD_NAME, CONNECT_METHOD_SIGNATURE);
        }
        if (GET_INPUT_STREAM_METHOD == null)
        {
            GET_INPUT_STREAM_METHOD = SOCKET_CLASS.getMethod(GET_INPUT_STREAM_METHOD_NAME, GET_INPUT_STREAM_METHOD_SIGNATURE);
        }
        if (GET_OUTPUT_STREAM_METHOD == null)
        {
            GET_OUTPUT_STREAM_METHOD = SOCKET_CLASS.getMethod(GET_OUTPUT_STREAM_METHOD_NAME, GET_OUTPUT_STREAM_METHOD_SIGNATURE);
        }
        if (DESTROY_METHOD == null)
        {
            DESTROY_METHOD = SOCKET_CLASS.getMethod(DESTROY_METHOD_NAME, DESTROY_METHOD_SIGNATURE);
        }
    }

    /**
     * Checks if the RfcommSocket class and its methods are available.
     * 
     * @return true, if available
     * 
     */
    public static boolean isSocketAvailable()
    {
        boolean retval = false;
        try
        {
            // Writes the SOCKET_CLASS static that it shares with WrappedBluetoothSocket. On
            // failure it is reset to null.
            SOCKET_CLASS = Class.forName(SOCKET_CLASS_NAME);
            WrappedRfCommSocket.getReflectedMethods();
            retval = true;
        } catch (Exception e)
        {
            SOCKET_CLASS = null;
        }
        return retval;
    }

    /**
     * Instantiates a new bluetooth socket.
     * 
     * @param bluetoothAddress
     *            the bluetooth address
     * @param bluetoothChannel
     *            the bluetooth channel
     * 
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public WrappedRfCommSocket(final String bluetoothAddress, final int bluetoothChannel) throws IOException
    {
        super(bluetoothAddress, bluetoothChannel);
        try
        {
            // A failed construction leaves socketObject null and throws an IOException with the cause.
            socketObject = CONSTRUCTOR_METHOD.newInstance(NULL_OBJECT);
        } catch (Exception e)
        {
            socketObject = null;
            throw (IOException) new IOException("Could not create " + SOCKET_CLASS_NAME).initCause(e);
        }
        // create is invoked only after construction succeeded. Its IOException propagates out of the
        // constructor.
        invokeMethod(CREATE_METHOD, socketObject, NULL_OBJECT);
    }

    @Override
    public void connect() throws IOException
    {
        // The reflected connect reports failure by returning false rather than throwing. The false
        // is turned into an IOException such as "Could not connect to 00:11:22:33:44:55 on channel
        // 1".
        if (!((Boolean) invokeMethod(CONNECT_METHOD, socketObject, new Object[] { bluetoothAddress, bluetoothChannel }))
                .booleanValue())
        {
            throw new IOException(String.format("Could not connect to %s on channel %d", bluetoothAddress,
                    bluetoothChannel));
        }
    }

    @Override
    public InputStream getInputStream() throws IOException
    {
        return (InputStream) invokeMethod(GET_INPUT_STREAM_METHOD, socketObject, NULL_OBJECT);
    }

    @Override
    public OutputStream getOutputStream() throws IOException
    {
        return (OutputStream) invokeMethod(GET_OUTPUT_STREAM_METHOD, socketObject, NULL_OBJECT);
    }

    @Override
    public void close()
    {
        try
        {
            // destroy is this socket's release call. Its IOException is dropped so close never
            // throws.
            invokeMethod(DESTROY_METHOD, socketObject, NULL_OBJECT);
        } catch (IOException e)
        {

        }
    }
}
