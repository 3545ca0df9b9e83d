/*
 * Packs two connection options, keeping the connection open and restricting data size, into one
 * byte, and checks a received byte against the local settings. Setters return this, so calls chain
 * from createRpcOptions to asBitmap.
 */
package de.zendero.core.rpc.internal;

import de.zendero.core.util.log.Logger;

public final class RpcOptions {

    private static final Logger log = Logger.getLogger(RpcOptions.class);

    /**
     * Bit 0 stands for keepConnectionOpen and bit 1 for restrictDataSize; other bits are ignored
     * when a byte is decoded.
     */
    private static final byte KEEP_CONNECTION_OPEN_MASK = 1;
    private static final byte RESTRICT_DATA_SIZE_MASK = 2;

    private boolean keepConnectionOpen = false;
    private boolean restrictDataSize = true;

    public RpcOptions() {
    }

    public static RpcOptions createRpcOptions()
    {
        return new RpcOptions();
    }

    public RpcOptions restrictDataSize(boolean restrictDataSize)
    {
        this.restrictDataSize = restrictDataSize;
        return this;
    }

    public RpcOptions keepConnectionOpen(boolean keepConnectionOpen)
    {
        this.keepConnectionOpen = keepConnectionOpen;
        return this;
    }

    public byte asBitmap()
    {
        // The masks are distinct single bits, so assigning and then adding works like a bitwise
        // or: both flags give 3, and restrictDataSize alone gives 2.
        byte options = 0;
        if (keepConnectionOpen) {
            options = KEEP_CONNECTION_OPEN_MASK;
        }
        if (restrictDataSize) {
            options += RESTRICT_DATA_SIZE_MASK;
        }

        return options;
    }

    /**
     * Decodes each bit and warns for each option that differs; returns true only if both match.
     * Example: defaults (keep false, restrict true) against byte 3 warn about keepConnectionOpen
     * and return false.
     */
    public boolean andVerifyThatTheyAreTheSameAsIn(byte options) {
        //Check the options that are given by argument.
        boolean keepConnectionOpenOther;
        boolean restrictDataSizeOther;
        if ((options & KEEP_CONNECTION_OPEN_MASK) == KEEP_CONNECTION_OPEN_MASK){
            keepConnectionOpenOther = true;
        }
        else {
            keepConnectionOpenOther = false;
        }
        if ((options & RESTRICT_DATA_SIZE_MASK) == RESTRICT_DATA_SIZE_MASK){
            restrictDataSizeOther = true;
        }
        else {
            restrictDataSizeOther = false;
        }

        //Compare the rpc options
        boolean result = true;
        if (keepConnectionOpen != keepConnectionOpenOther) {
            log.warn("RPC option is configured different on the other side: keepConnectionOpen");
            result = false;
        }
        if (restrictDataSize != restrictDataSizeOther) {
            log.warn("RPC option is configured different on the other side: restrictDataSize");
            result = false;
        }

        return result;
    }

}
