package de.zendero.core.com.rfid;

import de.zendero.core.util.log.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;

/**
 * Utility class with mainly static helper methods to work with NFC Forum Type 1 Tags.
 * 
 * @see RFIDUtil
 */
public class NfcTagUtil extends RFIDUtil {

    /**
     * The log.
     */
    private static final Logger log;
    
    static {
        log = Logger.getLogger(NfcTagUtil.class);
    }
    
    /**
     * These sizes are public and not final, so reassigning one changes what the parse methods
     * copy.
     */
    public static int NFC_FORUM_TYPE_1_TAG_DATA_LENGTH;
    public static int NFC_FORUM_TYPE_1_TAG_HEAD_LENGTH;
    public static int NFC_FORUM_TYPE_1_TAG_CONTENT_LENGTH;
    public static int NFC_FORUM_TYPE_1_TAG_LENGTH;
    public static int NFC_FORUM_TYPE_1_TAG_ID;
    private static int BLOCK_SIZE = 8;

    static {
        // BLOCK_SIZE must already hold 8 here, which its initializer guarantees because it runs
        // first. Content is 8*15 = 120 bytes, data is 8*12 = 96 bytes, and the full tag is 120 + 2
        // head bytes = 122.
        NFC_FORUM_TYPE_1_TAG_CONTENT_LENGTH = BLOCK_SIZE*15;
        NFC_FORUM_TYPE_1_TAG_DATA_LENGTH = BLOCK_SIZE*12;
        NFC_FORUM_TYPE_1_TAG_HEAD_LENGTH = 2;
        NFC_FORUM_TYPE_1_TAG_LENGTH = NFC_FORUM_TYPE_1_TAG_CONTENT_LENGTH + NFC_FORUM_TYPE_1_TAG_HEAD_LENGTH ;
        NFC_FORUM_TYPE_1_TAG_ID = 1;
    }
    
    /**
     * Sending commands to a tag is mostly defined in the tags technical specs. This simply
     * allows you to send such commands to the tag. The terminal you use must be able to send such commands
     * to a connected card.
     * 
     * @param card The card to wich the data should be send. Must be opened!
     * @param command A valid command for the tags used. This commands are mostly defined in the tags technical specs.
     * @return Returns the dirty output of the tag / card / connected hardware. No parsing is done till now.
     * @throws RFIDException Thrown when anything is helt wrong.
     */
    public static byte[] sendRAW(Card card, byte[] command) throws RFIDException {
        CardChannel channel = card.getBasicChannel();
        return sendRAW(channel, command);
    }
    
    /**
     * @see #sendRAW(javax.smartcardio.Card, byte[])
     * @param channel A card channel to send the command to.
     * @param command The tag specific command.
     * @return The on-the-fly result from the tag.
     * @throws RFIDException If something went wrong.
     */
    public static byte[] sendRAW(CardChannel channel, byte[] command) throws RFIDException {
        
        // put() leaves the position at the end, so the buffer is rewound before sending. Otherwise
        // transmit would find no remaining bytes to send.
        ByteBuffer cmd = ByteBuffer.allocate(command.length).put(command);
        ((Buffer) cmd).position(0);
        
        // Responses are captured only up to 512 bytes.
        ByteBuffer res = ByteBuffer.allocate(512);
        
        int count;
        try {
            count = channel.transmit(cmd, res);
        } catch (CardException ex) {
            throw new NfcTagException("Transmission failed.", ex);
        }
        
        if(count < 0) {
            throw new NfcTagException("No result.");
        }
        
        ((Buffer) res).position(0);
        // transmit leaves the position after the written bytes, so the buffer was rewound to read
        // the first count bytes.
        byte[] result = new byte[count];
        res.get(result);
        // Throws RFIDException unless the response ends with 90 00. The status bytes stay in the
        // returned array.
        RFIDUtil.isOK(result);
        return result;
    }

    /**
     * Parses a byte array from e.g. a GET_HEAD command to hold the UID of the tag. The tag type
     * should be retrieved from the ATR of the absolute attached tag in the reader.
     * 
     * @param receivedData Byte array from e.g. a GET_HEAD command from type 1 transponder.
     * @param tagType Should be one of {@link #NFC_FORUM_TYPE_1_TAG_ID} - others not supported yet.
     * @return UID of the tag, 7 bytes long.
     * @throws NfcTagException Thrown when unsupported tagType is given.
     */
    public static byte[] parseUID(byte[] receivedData, int tagType) throws NfcTagException {
        // Only type 1 layouts are known, so any other value is rejected before copying.
        if(NFC_FORUM_TYPE_1_TAG_ID != tagType) {
            throw new NfcTagException("Tag type " + tagType + " not supported yet.");
        }
        byte[] uid = new byte[7];
        // The UID is the 7 bytes following the 2 head bytes, receivedData[2..8]. Input shorter
        // than 9 bytes throws an index exception.
        System.arraycopy(receivedData, NFC_FORUM_TYPE_1_TAG_HEAD_LENGTH, uid, 0, uid.length);
        return uid;
    }

    /**
     * Parses a byte array from e.g. a READ_ALL command to hold the user data of the tag.
     * Compatible only to NFC Forum Type 1 Tags.
     * 
     * @param receivedData Byte array from e.g. a READ_ALL command from type 1 transponder.
     * @param tagType Should be one of {@link #NFC_FORUM_TYPE_1_TAG_ID} - others not supported yet.
     * @return User data content of the tag, 12 blocks long.
     * @throws NfcTagException Thrown when unsupported tagType is given.
     */
    public static byte[] parseDataContent(byte[] receivedData, int tagType) throws NfcTagException {
        if(NFC_FORUM_TYPE_1_TAG_ID != tagType) {
            throw new NfcTagException("Tag type " + tagType + " not supported yet.");
        }
        byte[] dataContent = new byte[NFC_FORUM_TYPE_1_TAG_DATA_LENGTH];
        // Skips the 2 head bytes plus the first 8-byte block, starting at offset 10 and copying 96
        // bytes. Input needs at least 106 bytes.
        System.arraycopy(receivedData, NFC_FORUM_TYPE_1_TAG_HEAD_LENGTH+BLOCK_SIZE, dataContent, 0, dataContent.length);
        return dataContent;
    }
    
}
