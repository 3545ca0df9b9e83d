/*
 * Opens an Android Bluetooth RFCOMM connection by driving the platform BluetoothSocket class
 * through reflection. isSocketAvailable must succeed before any instance is built. It loads the
 * socket class into the inherited SOCKET_CLASS and caches the constructor and methods in static
 * fields shared by all instances. The constructor builds a socket for the address and channel
 * through the non-public constructor. connect tries that socket first; on an IOException it closes
 * it and retries once with a socket from the device's ToServiceRecord factory, addressed by a UUID
 * derived from the channel.
 */
package de.zendero.core.com.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.UUID;

public class WrappedBluetoothSocket extends AbstractAndroidBluetoothSocket
{
    /**
     * Template whose first eight hex digits getUUID replaces with the channel number.
     */
    private static final String BASE_UUID = "00000000-0000-1000-8000-00805F9B34FB";

    private static final String CLOSE_METHOD_NAME = "close";

    private static final String CONNECT_METHOD_NAME = "connect";

    private static final String CREATE_INSECURE_RFCOMM_SOCKET_METHOD_NAME = "createInsecureRfcommSocketToServiceRecord";

    private static final String CREATE_RFCOMM_SOCKET_METHOD_NAME = "createRfcommSocketToServiceRecord";

    private static final int DEFAULT_FD = -1;

    /**
     * Loaded lazily by getReflectedMethods. It stays null if the class cannot be found, which
     * leaves both factory methods unset and disables the UUID-based fallback.
     */
    private static Class DEVICE_CLASS;

    private static final String DEVICE_CLASS_NAME = "android.bluetooth.BluetoothDevice";

    private static final String GET_INPUT_STREAM_METHOD_NAME = "getInputStream";

    private static final String GET_OUTPUT_STREAM_METHOD_NAME = "getOutputStream";

    private static final int RFCOMM_TYPE = 1;

    protected static final String SOCKET_CLASS_NAME = "android.bluetooth.BluetoothSocket";

    /** The socket object. */
    private Object socketObject;

    // -----------------------------------------------------------------------
    // Reflected constructor descriptions

    // "android.bluetooth.BluetoothSocket(int type, int fd, boolean auth, boolean
    // encrypt, String address, int port)"

    /** The Constant CONSTRUCTOR_METHOD_SIGNATURE. */
    private static final Class[] CONSTRUCTOR_METHOD_SIGNATURE = new Class[] { Integer.TYPE, Integer.TYPE, Boolean.TYPE,
            Boolean.TYPE, String.class, Integer.TYPE };

    // -----------------------------------------------------------------------
    // Reflected constructor and method cache

    private static Constructor CONSTRUCTOR_METHOD = null;

    /** The Constant CONNECT_METHOD_SIGNATURE. */
    private static final Class[] CONNECT_METHOD_SIGNATURE = NULL_CLASS;

    private static Method CONNECT_METHOD = null;

    /** The Constant GET_INPUT_STREAM_METHOD_SIGNATURE. */
    private static final Class[] GET_INPUT_STREAM_METHOD_SIGNATURE = NULL_CLASS;

    private static Method GET_INPUT_STREAM_METHOD = null;

    /** The Constant GET_OUTPUT_STREAM_METHOD_SIGNATURE. */
    private static final Class[] GET_OUTPUT_STREAM_METHOD_SIGNATURE = NULL_CLASS;

    private static Method GET_OUTPUT_STREAM_METHOD = null;

    /** The Constant CLOSE_METHOD_SIGNATURE. */
    private static final Class[] CLOSE_METHOD_SIGNATURE = NULL_CLASS;

    private static Method CLOSE_METHOD = null;

    private static final Class[] CREATE_RFCOMM_SOCKET_METHOD_SIGNATURE = new Class[] { UUID.class };

    private static Method CREATE_RFCOMM_SOCKET_METHOD = null;

    private static final Class[] CREATE_INSECURE_RFCOMM_SOCKET_METHOD_SIGNATURE = new Class[] { UUID.class };

    private static Method CREATE_INSECURE_RFCOMM_SOCKET_METHOD = null;

    /**
     * Looks up and caches the reflected constructor and methods.
     */
    private static void getReflectedMethods() throws Exception
    {
        // Each lookup runs only while its cache field is null, so repeated availability checks
        // reuse earlier results. A missing constructor or socket method throws out of this method,
        // and isSocketAvailable then returns false.
        if (CONSTRUCTOR_METHOD == null)
        {
            CONSTRUCTOR_METHOD = SOCKET_CLASS.getDeclaredConstructor(CONSTRUCTOR_METHOD_SIGNATURE);
            // the constructor is not public, so make it accessible
            CONSTRUCTOR_METHOD.setAccessible(true);
        }

        if (CONNECT_METHOD == null)
        {
            CONNECT_METHOD = SOCKET_CLASS.getMethod(CONNECT_METHOD_NAME, CONNECT_METHOD_SIGNATURE);
        }
        if (GET_INPUT_STREAM_METHOD == null)
        {
            GET_INPUT_STREAM_METHOD = SOCKET_CLASS.getMethod(GET_INPUT_STREAM_METHOD_NAME,
                    GET_INPUT_STREAM_METHOD_SIGNATURE);
        }
        if (GET_OUTPUT_STREAM_METHOD == null)
        {
            GET_OUTPUT_STREAM_METHOD = SOCKET_CLASS.getMethod(GET_OUTPUT_STREAM_METHOD_NAME,
                    GET_OUTPUT_STREAM_METHOD_SIGNATURE);
        }
        if (CLOSE_METHOD == null)
        {
            CLOSE_METHOD = SOCKET_CLASS.getMethod(CLOSE_METHOD_NAME, CLOSE_METHOD_SIGNATURE);
        }
        // The device class and its two factory methods are optional. Lookup failures are swallowed
        // and leave the fields null, so availability does not depend on them.
        if (DEVICE_CLASS == null)
        {
            try
            {
                DEVICE_CLASS = Class.forName(DEVICE_CLASS_NAME);
            } catch (Exception e)
            {

            }
        }
        if ((CREATE_RFCOMM_SOCKET_METHOD == null) && (DEVICE_CLASS != null))
        {
            try
            {
                CREATE_RFCOMM_SOCKET_METHOD = DEVICE_CLASS.getMethod(CREATE_RFCOMM_SOCKET_METHOD_NAME,
                        CREATE_RFCOMM_SOCKET_METHOD_SIGNATURE);
            } catch (Exception e)
            {

            }
        }
        if ((CREATE_INSECURE_RFCOMM_SOCKET_METHOD == null) && (DEVICE_CLASS != null))
        {
            try
            {
                CREATE_INSECURE_RFCOMM_SOCKET_METHOD = DEVICE_CLASS.getMethod(CREATE_INSECURE_RFCOMM_SOCKET_METHOD_NAME,
                        CREATE_INSECURE_RFCOMM_SOCKET_METHOD_SIGNATURE);
            } catch (Exception e)
            {

            }
        }
    }

    /**
     * Checks if the BluetoothSocket class and its methods are available.
     * 
     * @return true, if available
     * 
     */
    public static boolean isSocketAvailable()
    {
        boolean retval = false;
        try
        {
            // Assigns the inherited SOCKET_CLASS before the lookups, which read it. On any failure
            // it is reset to null.
            SOCKET_CLASS = Class.forName(SOCKET_CLASS_NAME);
            WrappedBluetoothSocket.getReflectedMethods();
            retval = true;
        } catch (Exception e)
        {
            SOCKET_CLASS = null;
        }
        return retval;
    }

    private static UUID getUUID(int channel)
    {
        // Example: channel 3 formats as "00000003", giving "00000003-0000-1000-8000-00805F9B34FB".
        // A negative channel such as -1 formats as "ffffffff". Only the first group of the
        // template holds eight consecutive zeros, so only that group is replaced.
        String hex = String.format("%08x", channel);
        String uuidString = BASE_UUID.replace("00000000", hex);
        return UUID.fromString(uuidString);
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
    public WrappedBluetoothSocket(final String bluetoothAddress, final int bluetoothChannel) throws IOException
    {
        super(bluetoothAddress, bluetoothChannel);
        try
        {
            // Needs CONSTRUCTOR_METHOD from a successful isSocketAvailable. If it is null or the
            // call fails, the exception is swallowed and socketObject stays null instead of the
            // constructor throwing.
            socketObject = CONSTRUCTOR_METHOD.newInstance(RFCOMM_TYPE, DEFAULT_FD, false, false, bluetoothAddress,
                    bluetoothChannel);
        } catch (Exception e)
        {
            socketObject = null;
        }
    }

    private void constructSocketObjectByUUID() throws IOException
    {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final BluetoothDevice device = adapter.getRemoteDevice(bluetoothAddress);
        // Prefers the insecure factory when present. Without either factory method there is no
        // fallback, and an IOException is thrown.
        if (CREATE_INSECURE_RFCOMM_SOCKET_METHOD != null)
        {
            socketObject = invokeMethod(CREATE_INSECURE_RFCOMM_SOCKET_METHOD, device,
                    new Object[] { getUUID(bluetoothChannel) });
        } else if (CREATE_RFCOMM_SOCKET_METHOD != null)
        {
            socketObject = invokeMethod(CREATE_RFCOMM_SOCKET_METHOD, device,
                    new Object[] { getUUID(bluetoothChannel) });
        } else
        {
            throw new IOException();
        }
    }

    private void invokeConnect() throws IOException
    {
        invokeMethod(CONNECT_METHOD, socketObject, NULL_OBJECT);
    }

    @Override
    public void connect() throws IOException
    {
        try
        {
            invokeConnect();
        } catch (IOException e)
        {
            // Any IOException from the first attempt triggers the fallback. An existing socket is
            // closed before it is replaced.
            if (socketObject != null)
            {
                close();
            }
            constructSocketObjectByUUID();
            // A second failure propagates to the caller; there is no further retry.
            invokeConnect();
        }
    }

    @Override
    public InputStream getInputStream() throws IOException
    {
        // Streams come from the current socketObject, so call these after connect, which may have
        // replaced it.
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
            // Exceptions from close are ignored, so the fallback in connect proceeds even if
            // closing the old socket fails.
            invokeMethod(CLOSE_METHOD, socketObject, NULL_OBJECT);
        } catch (IOException e)
        {

        }
    }

}
