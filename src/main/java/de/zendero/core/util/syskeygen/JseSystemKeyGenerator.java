package de.zendero.core.util.syskeygen;

import de.zendero.core.crypto.digest.Digest;
import de.zendero.core.crypto.digest.DigestFactory;
import de.zendero.core.crypto.key.Key;
import de.zendero.core.crypto.key.impl.SymmetricKey;
import de.zendero.core.util.JsePlatform;
import de.zendero.core.util.SystemUtils;

/**
 * Implements a system key generation in the JSE edition.
 *
 * This implementation uses the properties <CODE>os.arch</CODE>,
 * <CODE>os.name</CODE>, <CODE>PermID</CODE> and optionally the bluetooth mac
 * address to determine the encoding key of the system.
 * <B>Note:</B> call {@link #setBtInclude(boolean)} with true to fetch the bluetooth mac
 *
 */
public class JseSystemKeyGenerator extends SystemKeyGenerator
{
    /**
     * Defaults to false, so the MAC stays out of the key unless setBtInclude(true) is called.
     * Toggling it changes the derived key.
     */
    protected boolean btInclude = false;

    private byte[] createMacBytes()
    {
        String mbt = new JsePlatform().getBluetoothMac();
        // A missing MAC becomes an empty array. The caller then skips it, so the key is the same
        // as with btInclude off.
        return (mbt == null ? new byte[0] : mbt.getBytes());
    }

    /**
     * {@inheritDoc}
     * <BR><B>Note:</B> use 16 bytes as encoding key
     */
    public Key generateSystemKey()
    {
        // The inputs are hashed in a fixed order: arch, name, MAC, PermID. Reordering them changes
        // the key. getBytes() uses the platform default charset.
        Digest d       = DigestFactory.getInstance("SHA-1").createDigest();
        byte[] os_arch = SystemUtils.getProperty("os.arch", "").getBytes();
        byte[] os_name = SystemUtils.getProperty("os.name", "").getBytes();

        // An empty property is left out of the hash and recorded as an error, but a key is still
        // returned.
        if (os_arch.length > 0) d.update(os_arch,0,os_arch.length);
        else errors.addElement(new Integer(SystemKeyGenerator.OS_ARCH));
        if (os_name.length > 0) d.update(os_name,0,os_name.length);
        else errors.addElement(new Integer(SystemKeyGenerator.OS_NAME));

        if (btInclude) {
            byte[] mbt   = createMacBytes();
            // An absent MAC is not recorded in errors, unlike the other inputs.
            if (mbt.length > 0) d.update(mbt,0,mbt.length);
        }

        byte[] permid = createPermissionBytes();
        if (permid.length > 0) d.update(permid,0,permid.length);
        else errors.addElement(new Integer(SystemKeyGenerator.PERM_ID));

        // SHA-1 yields 20 bytes; only the first 16 are kept and the last 4 are dropped.
        byte[] k = new byte[16];
        System.arraycopy(d.digest(),0,k,0,k.length);
        return (new SymmetricKey(k));
    }


    //////////////////////////////////////////////////////////////////////////
    //  BEAN STUFF
    //////////////////////////////////////////////////////////////////////////


    /**
     * Set whether the bluetooth MAC-address should be included in key
     */
    public void setBtInclude(boolean b) { btInclude = b; }

}
