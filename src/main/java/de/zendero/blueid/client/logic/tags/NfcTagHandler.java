/*
 * Recognises NDEF-discovered intents whose data string equals one fixed value, and reads the tag
 * id from the payload of the first record of the first NDEF message. The shared TagHandler flow
 * then passes that id to TagUtil without asking the user for confirmation.
 */
package de.zendero.blueid.client.logic.tags;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class NfcTagHandler extends TagHandler {

	private static final Logger log = LoggerFactory.getLogger(NfcTagHandler.class);

	@Bean
	TagUtil tagUtil;
	
	@Override
	public boolean isResponsibleForIntent(Intent intent) {
		// All four checks must hold, and the null checks come first so equals is never called on a
		// missing data string.
		return (intent != null
				&& intent.getDataString() != null
				&& intent.getDataString().equals("vnd.android.nfc://ext/vendor.example:tagapp")
				&& NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()));
	}

	@Override
	protected String getTagId(Intent intent) {
		NdefMessage[] msgs = null;
		Parcelable[] rawmsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (rawmsgs != null) {
			msgs = new NdefMessage[rawmsgs.length];
			for (int i = 0; i < rawmsgs.length; i++) {
				msgs[i] = (NdefMessage) rawmsgs[i];
			}
		}
		
		String tagId = null;
		
		// Process received data.
		if (msgs == null || msgs.length == 0) {
			log.info("no nfc tag found");
			// do nothing
		} else {
			// Only the first record of the first message is read, and its payload bytes become the
			// id using the platform default charset.
			NdefRecord[] records = msgs[0].getRecords();
			tagId = new String(records[0].getPayload());
			
			log.info("new nfc tag detected with id " + tagId);
		}
		
		return tagId;
	}

	@Override
	protected TagUtil getTagUtil() {
		return tagUtil;
	}

	@Override
	protected boolean isConfirmationNeeded() {
		return false;
	}
}
