package de.zendero.core.util.syskeygen;

import de.zendero.core.crypto.key.Key;
import de.zendero.core.util.SystemUtils;
import de.zendero.core.util.log.Logger;

import java.util.Vector;

/**
 * Abstraction class for the hardware encoding key because on implementations
 * on different platforms
 *
 * Only a single instance may be created; it is available via {@link #getInstance()}.
 */
public abstract class SystemKeyGenerator
{
    private static final Logger log = Logger.getLogger(SystemKeyGenerator.class);

    public static final int UNKNOWN      =  0;
    /** Device Identification byte code  */
    public static final int DEVICE_ID    =  1;
    /** Manufacturer Identification byte code  */
    public static final int MANUFAC_ID   =  2;
    /** Permission Identification byte code  */
    public static final int PERM_ID      =  3;
    /** HW MAC Identification byte code  */
    public static final int HW_MAC       =  4;
    /** OS Identification byte code  */
    public static final int OS_ARCH      =  5;
    public static final int OS_NAME      =  6;
    /** IMEI Identification byte code  */
    public static final int IMEI         =  7;


    /**
     * Errors pile up across calls and are never cleared. getErrors() hands out this same Vector.
     */
    protected Vector errors = new Vector();


    /** Single instance*/
    private static SystemKeyGenerator INSTANCE;


    /** Singleton constructor*/
    protected SystemKeyGenerator()
    {
        // Only one instance per class may exist, across all subclasses. Constructing a second
        // generator of any kind throws.
        if (INSTANCE != null)
            throw new RuntimeException("system key generator already initalized!");
        INSTANCE = this;
    }


    /**
     * Returns null until some subclass has been constructed.
     */
    public static final SystemKeyGenerator getInstance() {
        return INSTANCE;
    }


    /**
     * Error codes processing
     */
    public Vector getErrors() { return errors; }

    /**
     * Check error condition
     *
     * @return true if contains errors
     */
    public boolean hasError() { return (errors.size() > 0); }


    /**
     * Generation system key
     *
     * @return the device system Key
     */
    public abstract Key generateSystemKey();


    protected byte[] createPermissionBytes()
    {
        // No default is given, so an absent PermID arrives as null.
        String p = SystemUtils.getProperty("PermID");
        // Only the presence of the PermID is logged, never its value.
        log.debug("permid " + (p == null ? "missing" : "present"));
        return (p == null ? new byte[0] : (p).getBytes());
    }

}
