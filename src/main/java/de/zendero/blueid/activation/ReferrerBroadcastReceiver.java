package de.zendero.blueid.activation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import de.zendero.core.util.log.Logger;
import de.zendero.core.util.string.StringUtils;

/**
 * Listens to android installation Broadcast Intents and starts a
 * link for activation.
 */
public class ReferrerBroadcastReceiver extends BroadcastReceiver {

	private static final Logger log = Logger.getLogger(ReferrerBroadcastReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null && extras.getString("referrer") != null) {
			String string = extras.getString("referrer");
			try {
				String[] params = StringUtils.split(string, "_");

				if (params.length == 3) {
					String url = "blueid://" + params[0] + "?permid=" + params[1] + "&psk=" + params[2];
					// The PSK is left out of the logged URL.
					log.debug("url: blueid://" + params[0] + "?permid=" + params[1]);

					Intent activateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// NEW_TASK is required because startActivity is called with a receiver's
					// context rather than an Activity.
					activateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(activateIntent);
				}				
			} catch (Exception e) {
				log.error("failed to activate blueid", e);
			}
		}
	}

}
