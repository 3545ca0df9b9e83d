package de.zendero.core.com.rfid;

import de.zendero.core.util.codec.binary.Hex;
import de.zendero.core.util.log.Logger;

import java.util.Iterator;
import java.util.List;

import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;
import javax.smartcardio.TerminalFactory;

/**
 * Utility class with static helper methods for handling RFID comunication.<BR/>
 * This class should help you to communicate to remote RFIDs or smartcards that are accessed within a Javas smartcard.io reader.
 */
public class RFIDUtil {

    /** The log. */
    private static final Logger log;

    static {
        log = Logger.getLogger(RFIDUtil.class);
    }
    
    /** How many bytes for ack non-data procedures. */
    public static int ACK_LENGTH = 2;
    
    /**
     * Returns the default card terminal.
     * 
     * @return null if there is no reader present.
     */
    public static CardTerminal getCardTerminal() {
        // Index 0 is the first terminal listed by the default factory. Returns null when no reader
        // is present.
        return getCardTerminal(0);
    }

    /**
     * Returns a defined card terminal.
     * 
     * @param index To get a special card terminal. from a list of terminals ordered by index
     *            of system.
     * @return null if there is no reader present.
     */
    public static CardTerminal getCardTerminal(int index) {
        CardTerminal t = null;
        try {
            TerminalFactory factory = TerminalFactory.getDefault();
            List<CardTerminal> terminals = factory.terminals().list();
            int count = terminals.size();
            // An index past the end returns null with a log entry instead of throwing. A negative
            // index is not caught and reaches List.get.
            if(count <= index) {
                log.error("Only " + count + " reader present");
                return null;
            }
            t = terminals.get(index);
        } catch (CardException ex) {
            // Listing failures are only logged, so callers must check for null.
            log.error("Error opening terminal", ex);
            return null;
        }
        return t;
    }

    /**
     * Wait infinite for a card to be present.
     * 
     * @param t Card terminal to wait for a card.
     * @return If a card was present.
     */
    public static boolean waitForCard(CardTerminal t) throws CardException {
        // A timeout of 0 makes the wait unbounded.
        return waitForCard(t, 0);
    }
    
    /**
     * Wait for a card to be present. Blocks.
     * 
     * @param t Card terminal to wait for a card.
     * @param millis Milliseconds to wait for a card, 0 to wait infinite.
     * @return True if a card was present in the given time, false otherwise.
     */
    public static boolean waitForCard(CardTerminal t, long millis) throws CardException {
        // A negative timeout is rejected by CardTerminal with IllegalArgumentException.
        return t.waitForCardPresent(millis);
    }
    
    /**
     * Wait infinite for a card to be removed.
     * 
     * @param t Card terminal to wait for a card.
     * @return If the card was removed.
     */
    public static boolean waitForCardRemoved(CardTerminal t) throws CardException {
        return waitForCardRemoved(t, 0);
    }

    /**
     * Wait for a card to be removed. Blocks.
     * 
     * @param t Card terminal to wait for a card.
     * @param millis Milliseconds to wait for the removal, 0 to wait infinite.
     * @return True if no card was present in the given time, false otherwise.
     */
    public static boolean waitForCardRemoved(CardTerminal t, long millis) throws CardException {
        return t.waitForCardAbsent(millis);
    }
    
    /**
     * Opens a card on the default card terminal.
     * 
     * @return Card Descriptor of the presented card. null if there is no reader or card.
     */
    public static Card openCard() {
        // A missing terminal reaches openCard as null, which then returns null.
        return openCard(getCardTerminal(), "T=1");
    }

    /**
     * Opens a card on a given card terminal.
     * 
     * @param t Card Terminal from which to get the card.
     * @return Card Descriptor if a card is on the given reader. null if there is no card on
     *         the given reader.
     */
    public static Card openCard(CardTerminal t) {
        return openCard(t, "T=1");
    }

    /**
     * Opens a card with a given protocol.
     * 
     * @see #openCard(javax.smartcardio.CardTerminal)
     * @param t Card terminal to open card on.
     * @param protocol Protocol to be used to communicate with card.
     * @return Card Descriptor from card. null if no connection could be established.
     */
    public static Card openCard(CardTerminal t, String protocol) {
        Card c = null;
        if(t == null) {
            log.error("No Reader present!");
            return c;
        }
        try {
            // If the card leaves between this check and connect, the CardException path below
            // returns null.
            if(t.isCardPresent()) {
                c = t.connect(protocol);
            } else {
                log.error("No Card present!");
                return null;
            }
        } catch (CardException ex) {
            log.error("Error opening card", ex);
            return null;
        }
        return c;
    }
    
    /**
     * Will send an APDU command to a smartcard.
     * 
     * @param c Must be opened card with right protocol.
     * @param command APDU command for the card.
     * @return byte[] representation of the answer. 
     * @exception RFIDException Thrown when anything is wrong (automatic checks to APDU is applied!).
     */
    public static byte[] sendAPDU(Card c, byte[] command) throws RFIDException {
        // The card must still be connected, since the basic channel is taken from it directly.
        return sendAPDU(c.getBasicChannel(), command);
    }
    
    /**
     * Convenient method. Sends an byte[] as an APDU transponder command.
     * 
     * @see #sendAPDU(javax.smartcardio.Card, byte[])
     * @see #getAPDU(byte[], byte[], byte)
     */
    public static byte[] sendAPDU(Card c, byte[] command, byte[] data, byte le) throws RFIDException {
        return sendAPDU(c, getAPDU(command, data, le));
    }

    /**
     * Convenient method. Sends an byte[] as an APDU transponder command.
     * 
     * @see #sendAPDU(javax.smartcardio.CardChannel, byte[])
     * @see #getAPDU(byte[], byte[], byte)
     */
    public static byte[] sendAPDU(CardChannel c, byte[] command, byte[] data, byte le) throws RFIDException {
        return sendAPDU(c, getAPDU(command, data, le));
    }
    
    /**
     * @see #sendAPDU(javax.smartcardio.Card, byte[])
     * @param c Smartcard.io CardChannel from a open card to which the command will be sent.
     * @param command APDU command for the card.
     * @return The answer of the remote transponder.
     * @throws RFIDException Thrown when anything is wrong (automatic checks to APDU is applied!).
     */
    public static byte[] sendAPDU(CardChannel c, byte[] command) throws RFIDException {
        
        // CommandAPDU rejects byte arrays that are not a well-formed APDU with
        // IllegalArgumentException.
        CommandAPDU apdu = new CommandAPDU(command);
        
        ResponseAPDU resp;
        try {
            resp = c.transmit(apdu);
        } catch (CardException ex) {
            throw new RFIDException("Transmission failed.", ex);
        }
        // The check runs on the full response. The returned bytes still end with the 90 00 status
        // word.
        RFIDUtil.isOK(resp.getBytes());
        return resp.getBytes();
    }

    /**
     * Closes an opened card. Errors are only logged.
     * 
     * @param c open card.
     */
    public static void closeCard(Card c) {
        try {
            // false disconnects without resetting the card. A null card throws before the try can
            // log anything.
            c.disconnect(false);
        } catch (CardException ex) {
            log.error("Error closing card.", ex);
        }
    }
    
    /**
     * Lists the in the smartcard streams registered card terminals.
     * 
     * @return Number of terminals found. 0 on error.
     */
    public static int listCounted() {
        TerminalFactory factory = TerminalFactory.getDefault();
        int count = 0;
        try {
            List<CardTerminal> terminals = factory.terminals().list();
            Iterator<CardTerminal> i = terminals.iterator();
            while(i.hasNext()) {
                CardTerminal t = i.next();
                log.debug("--------------------------------------------");
                log.debug("Card_Terminal_Name: " + t.getName());
                log.debug("Card_in_Terminal_present: " + t.isCardPresent());
                log.debug("--------------------------------------------");
            }
            // A listing failure leaves count at 0, which callers cannot tell apart from no
            // readers.
            count = terminals.size();
        } catch (CardException e) {
            log.error("Error listing terminals ", e);
        }
        return count;
    }

    /**
     * Checks that the returned stream ends with "0x90 0x00", if not throws an RFIDException.
     * 
     * @param bs byte[] from a sent APDU.
     * @throws RFIDException Thrown when Card returned no success. Thrown with hex String from bytes.
     */
    protected static void isOK(byte[] bs) throws RFIDException {
        // The status word is matched on the hex text, so only the last two bytes decide success.
        if(bs == null || bs.length < ACK_LENGTH || !Hex.encodeBytes(bs).endsWith("9000")) {
            throw new RFIDException("Card returned failure " + Hex.encodeBytes(bs));
        }
    }

    /**
     * Builds an APDU from the command header, the data and the expected response length.
     *
     * @param command command header bytes
     * @param data command data, at most 256 bytes
     * @param le expected response length, 0 for none
     * @return the assembled APDU
     */
    public static byte[] getAPDU(byte[] command, byte[] data, byte le) {
        // Data must be non-null and at most 256 bytes. Larger data fails with an unchecked
        // exception.
        if(!(data.length <= 256)) {
            throw new RuntimeException("To many data for APDU.");
        }
        // The length fits in one byte except at 256, which needs the extended three-byte Lc.
        short len = (short) data.length;
        boolean ext = len > 255;
        
        // calculate Li_Le
        int liLe = 0;
        // Counts the optional Lc and Le bytes, giving 0 to 2.
        if(le != 0) liLe++;
        if(len > 0) liLe++;
        
        // For example, a 4-byte header, 3 data bytes and le 0x10 give 4 + 3 + 2 = 9 bytes: header,
        // 0x03, data, 0x10.
        byte[] commandData = new byte[command.length + len + liLe + (ext ? (le != 0 ? 3 : 2) : 0)];
        
        int offset = 0;
        
        // command
        System.arraycopy(command, 0, commandData, offset, command.length);
        offset += command.length;
        
        // data length
        if(len != 0) {
            if(ext) {
                commandData[offset++] = 0;
                commandData[offset++] = (byte)((len >> 8) & 0xFF);
            }
            commandData[offset++] = (byte)(len & 0xFF);
        }
        
        // data
        System.arraycopy(data, 0, commandData, offset, len);
        
        // Le is always the last byte. A value of 0 means it is omitted, so no Le byte of 0x00 is
        // ever written.
        if(le != 0) {
            if(ext) commandData[commandData.length-2] = 0;
            commandData[commandData.length-1] = le;
        }
        
        return commandData;
    }

}
