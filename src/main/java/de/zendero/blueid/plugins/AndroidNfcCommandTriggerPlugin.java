/*
 * NFC variant of the tag trigger. It reads the tag id as the text payload of the first record of
 * the first NDEF message carried by the intent. It reacts only to events whose object equals the
 * blueid external NFC type, and it runs commands without asking for confirmation.
 */
package de.zendero.blueid.plugins;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import de.zendero.core.util.app.ApplicationEvent;
import de.zendero.core.util.log.Logger;

public class AndroidNfcCommandTriggerPlugin extends AndroidTagCommmandTriggerPlugin {
    
    private static final Logger log = Logger.getLogger(AndroidNfcCommandTriggerPlugin.class); 

    protected String getTagId(Intent intent) {
        NdefMessage[] msgs = null;
        // Only NDEF_DISCOVERED intents are examined; any other action, or missing messages, gives
        // a null id, which the base class ignores.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i=0; i<rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage)rawMsgs[i];
                }
            }
        }
        String tagId;
        if (msgs == null || msgs.length == 0) {
            log.info("no nfc tag found");
            tagId = null;
        } else {
            // Assumes the first message holds at least one record; the payload bytes are decoded
            // with the platform default charset.
            NdefRecord record = msgs[0].getRecords()[0];
            tagId = new String(record.getPayload());
            log.info("new nfc tag detected with id " + tagId);
        }
        return tagId;
    }

    protected boolean isResponsibleForEvent(ApplicationEvent applicationEvent) {
        // An exact string match, so other NFC types or differently written URIs are not handled
        // here.
        return applicationEvent.eventObject.equals("vnd.android.nfc://ext/zendero.de:blueid");
    }

    protected boolean isConfirmationNeeded() {
        return false;
    }

}
