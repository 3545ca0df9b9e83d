/*
 * Supplies platform data on a desktop Java runtime. OS and locale come from system properties,
 * application properties from every manifest on the class path, and the hardware characteristic
 * from the Bluetooth address, with the first network hardware address as fallback. Failures while
 * probing hardware are logged at debug level and become null rather than exceptions.
 */
package de.zendero.core.util;

import de.zendero.core.util.codec.binary.Hex;
import de.zendero.core.util.device.Device;
import de.zendero.core.util.device.DeviceHandler;
import de.zendero.core.util.device.DeviceStatus;
import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.string.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class JsePlatform implements Platform {

    private static final Logger log = Logger.getLogger( JsePlatform.class );

    /**
     * Always throws, so callers cannot use platformRequest on this platform.
     */
    public void platformRequest( String url ) {
        throw new RuntimeException( "not implemented" );
    }

    public String getFileSeperator() {
        return File.separator;
    }

    public String getBrand() {
        // If there is a way to identify the brand, add it here
        return "";
    }

    public String getModel() {
        return "";
    }

    public String getOS() {
        return System.getProperty( "os.name" );
    }

    /**
     * Scans each META-INF/MANIFEST.MF resource visible to the class loader, line by line. The
     * value starts after the first colon of the line that begins with propName plus a colon.
     * Following lines that start with a space continue the value and are appended trimmed, so
     * "Main-Class: a.B" yields "a.B". The first line that is not a continuation returns the value
     * at once; null is returned when nothing was found.
     */
    public String getAppProperty( String propName ) {
        StringBuffer value = new StringBuffer();

        try {
            Enumeration<URL> urls = JsePlatform.class.getClassLoader().getResources( "META-INF/MANIFEST.MF" );
            while( urls.hasMoreElements() ) {
                URL url = (URL) urls.nextElement();
                InputStream is = url.openConnection().getInputStream();
                String content = new String( StreamUtils.readAll( is ) );
                StreamUtils.closeConnection( is );

                boolean append = false;

                // Splitting on newline leaves carriage returns at line ends; the trims remove
                // them, and a line holding only a carriage return ends a value.
                String[] lines = StringUtils.split( content, "\n" );
                for( int i = 0; i < lines.length; i++ ) {
                    String line = lines[i];

                    if( append ) {
                        if( line.startsWith( " " ) && !line.trim().isEmpty() ) {
                            // the line should be appended
                            value.append( line.trim() );
                        } else {
                            // done reading
                            return value.toString();
                        }
                    } else if( line.startsWith( propName + ":" ) ) {
                        // found Property, possibly spanning more than one line
                        value.append( line.substring( line.indexOf( ":" ) + 1 ).trim() );
                        append = true;
                    }
                }
            }
        } catch( IOException e ) {
            log.error( "IOException", e );
        }

        return ( value.length() == 0 ) ? null : value.toString();
    }

    /**
     * Never returns null: it tries the Bluetooth address first, then the network address, then the
     * empty string.
     */
    public String getHwCharacteristic() {
        String mac = getBluetoothMac();
        if( mac == null ) mac = getNetMac();
        if( mac == null ) mac = "";
        return mac;
    }

    public String getBluetoothMac() {
        String btMac = null;

        try {
            DeviceHandler deviceHandler = DeviceHandler.getInstance();
            deviceHandler.startDevice( Device.BLUETOOTH );
            DeviceStatus deviceStatus = deviceHandler.getDeviceStatus( Device.BLUETOOTH );
            btMac = deviceStatus.getDeviceAddress();
        } catch( Exception e ) {
            log.debug( "Failed to get bt mac address" );
        }

        // An empty or all-zero address counts as no Bluetooth address, which lets
        // getHwCharacteristic fall back to the network address.
        if( StringUtils.isEmpty( btMac ) || "000000000000".equals( btMac ) ) btMac = null;

        return btMac;
    }

    public String getNetMac() {
        try {
            List nis = Collections.list( NetworkInterface.getNetworkInterfaces() );
            for( int i = 0; i < nis.size(); i++ ) {
                NetworkInterface ni = (NetworkInterface) nis.get( i );
                // Interfaces without a hardware address are skipped. The first interface that has
                // one wins, and its bytes are written as hex without separators.
                byte[] hardwareAddress = ni.getHardwareAddress();
                if( hardwareAddress == null ) continue;
                String s = "";
                for( int j = 0; j < hardwareAddress.length; j++ )
                    s += Hex.byteToHex( hardwareAddress[j] );
                return s;
            }
        } catch( Exception e ) {
            log.debug( "Failed to get net mac address" );
        }

        return null;
    }

    public void waitSystemReady() {
    }

    public int getMemoryStrategy() {
        return Platform.SYSTEM_HIGH_PERFORMANCE;
    }

    public String getLocale() {
        log.debug( "using jse locale" );
        // Lookup order is microedition.locale, then user.language, then "en".
        String locale = System.getProperty( "microedition.locale" );
        if( locale == null ) locale = System.getProperty( "user.language" );

        if( locale == null ) locale = "en";
        return locale;
    }
}
