/*
 * Handles the SMS received broadcast. It decodes each PDU and keeps the messages whose displayed
 * sender is exactly BlueID. On a pool thread it then takes the first kept message that contains a
 * download URL and resolves that URL to an activation link through ActivationUtil. The link is
 * opened as a view intent in a new task.
 */
package de.zendero.blueid.activation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsMessage;

import de.zendero.core.util.concurrent.ThreadPool;
import de.zendero.core.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers a listener on incoming SMS in order to be able to
 * activate the client by the full download url send by an SMS.
 */
public class SmsListener extends BroadcastReceiver {

	private static final Logger log = Logger.getLogger(SmsListener.class);

	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

	private static final String FROM = "BlueID";

	private static final String PDUS = "pdus";

	@Override
	public void onReceive(final Context context, Intent intent) {
		// Only the SMS received action with a pdus extra that is an Object array is processed; any
		// other broadcast is ignored.
		if (intent.getAction().equals(ACTION) && intent.getExtras() != null && 
				intent.getExtras().get(PDUS) != null && intent.getExtras().get(PDUS) instanceof Object[]) {
			Object[] pdus = (Object[]) intent.getExtras().get(PDUS);

			final List<SmsMessage> blueidMessages = new ArrayList<SmsMessage>();

			for (int n = 0; n < pdus.length; n++) {
				SmsMessage sms = null;
				try {
					// A PDU that cannot be decoded is skipped, so it does not abort the rest of
					// the broadcast.
					sms = SmsMessage.createFromPdu((byte[]) pdus[n]);
				} catch (Exception e) {
					continue;
				} 

				if (FROM.equals(sms.getDisplayOriginatingAddress())) {
					blueidMessages.add(sms);
				}
			}

			if (blueidMessages.size() > 0) {				 
				// The HTTP lookup runs off the receiver's thread; the list and the context are
				// final so the Runnable can use them.
				ThreadPool.run(new Runnable() {
					@Override
					public void run() {
						for (SmsMessage smsMessage : blueidMessages) {
							Uri downloadUri = ActivationUtil.extractDownloadUri(smsMessage.getDisplayMessageBody());

							if (downloadUri != null) {
								String activationLink = ActivationUtil.getActivationLink(downloadUri);
								if (activationLink != null) {
									try {
										Intent activateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(activationLink));
										activateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(activateIntent);
									} catch (Exception e) {
										log.error("failed to activate blueid with activation link: " + activationLink, e);
									}
								}
								// Only the first message with a download URL is used, whether or
								// not its link lookup or its intent start worked.
								break;
							}
						}
					}
				});			
			}
		}
	}

}
