/*
 * Handles SMS_RECEIVED broadcasts: it parses each PDU, keeps only messages whose originating
 * address is "BlueID", and hands them to a ThreadPool thread. That thread fetches an activation
 * link from the first message with a download URI and opens the link as a VIEW intent. Unlike
 * AfterStartSmsReader, it launches the link instead of passing it to cryptoThings.
 */
package de.zendero.blueid.client.activation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsMessage;

import de.zendero.core.util.concurrent.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsListener
    extends BroadcastReceiver
{

    private static final Logger log = LoggerFactory.getLogger(SmsListener.class);


    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private static final String PDUS = "pdus";
    private static final String FROM = "BlueID";


    @Override
    public void onReceive(final Context context, Intent intent) {
        if (!intent.getAction().equals(ACTION)) {
            return;
        }
        // Returns quietly when extras are missing or "pdus" is absent or not an array.
        if (((intent.getExtras() == null)|| ((intent.getExtras().get(PDUS) == null)|| !(intent.getExtras().get(PDUS) instanceof Object[])))) {
            return;
        }
        Object pdus[] = (Object[]) intent.getExtras().get(PDUS);
        final List<SmsMessage> blueidMessages = new ArrayList<SmsMessage>();
        for (int i = 0; (i < pdus.length); i++) {
            SmsMessage message;
            try {
                // Each PDU is cast to byte[]; a cast or parse failure skips only that PDU.
                message = SmsMessage.createFromPdu((byte[]) pdus[i]);
            } catch (final Exception e) {
                // skip PDUs that cannot be parsed
                continue;
            }
            if (FROM.equals(message.getDisplayOriginatingAddress()))
                blueidMessages.add(message);
        }
        if (blueidMessages.size() > 0) {
            // The HTTP calls in ActivationUtil must not run on the receiver's thread, so the work
            // moves to ThreadPool; the final context and list are captured for it.
            ThreadPool.run(new Runnable() {

                @Override
                public void run() {
                    for (SmsMessage message : blueidMessages) {
                        Uri uri = ActivationUtil.extractDownloadUri(message.getDisplayMessageBody());
                        if ((uri == null)) {
                            continue;
                        }
                        String activationLink = ActivationUtil.getActivationLink(uri);
                        if ((activationLink != null)) {
                            try {
                                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(activationLink));
                                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // NEW_TASK is set above because a receiver's Context is not an
                                // Activity.
                                context.startActivity(viewIntent);
                            } catch (final Exception e) {
                                SmsListener.log.error((("failed to activate blueid with activation link: "+ activationLink)), e);
                            }
                        }
                        // Only the first message with a download URI is processed, whether or not
                        // a link was retrieved.
                        break;
                    }
                }

            }
            );
        }
    }
}
