/*
 * Writes the command parameter to the NFC tag in the current androidIntent, as a single NDEF
 * record with the external type zendero.de:blueid. That is the same type named in the NFC
 * trigger's event filter, so a written card can later trigger commands.
 */
package de.zendero.blueid.plugins;

import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import de.zendero.blueid.client.interfaces.CommandExecuterPlugin;
import de.zendero.core.data.Command;
import de.zendero.core.data.Partner;
import de.zendero.core.util.app.ApplicationManager;
import de.zendero.core.util.log.Logger;

import java.io.IOException;

public class WriteToNfcCardCommandExecuterPlugin implements CommandExecuterPlugin {
    
    private static final Logger log = Logger.getLogger(WriteToNfcCardCommandExecuterPlugin.class);
    
    private NdefRecord createRecord(byte[] data) {
        // Builds an external-type record with an empty id; the type name is encoded with the
        // platform default charset.
        return new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, "zendero.de:blueid".getBytes(), new byte[0], data);
    }

    public Object executeCommand(Command command, Object param, Partner partner) throws Exception {
        byte[] dataToWrite = null;
        // A null parameter only logs a warning and returns, without touching the tag.
        if (param == null) {
            log.warn("Nothing to write on card!");
            return null;
        } else if (param instanceof byte[]) {
            dataToWrite = (byte[])param;
        } else {
            // Byte arrays are written unchanged; any other object is written as the bytes of its
            // toString, for example the Integer 42 becomes the two bytes of "42".
            dataToWrite = param.toString().getBytes();
        }
        Intent intent = (Intent)ApplicationManager.getInstance().getApplicationConfiguration().getObject("androidIntent");
        try {
            NdefRecord[] records = { createRecord(dataToWrite) };
            NdefMessage message = new NdefMessage(records);
            // A tag that does not support NDEF gives null here and is reported as an IOException.
            Ndef ndef =  Ndef.get((Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG));
            if (ndef == null) {
                throw new IOException("tag is not NDEF formatted");
            }
            ndef.connect();
            // close runs in finally, so the connection is released even when writing fails.
            try {
                ndef.writeNdefMessage(message);
            } finally {
                ndef.close();
            }
        } catch (IOException e) {
            log.warn("failed to write ndef tag", e);
            throw e;
        } catch (FormatException e) {
            log.warn("failed to write ndef tag", e);
            throw e;
        }
        return null;
    }

}
