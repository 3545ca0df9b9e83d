package de.zendero.blueid.client.activation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import de.zendero.core.util.string.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReferrerBroadcastReceiver extends BroadcastReceiver
{

    private static final Logger log = LoggerFactory.getLogger(ReferrerBroadcastReceiver.class);


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (((extras != null)&& (extras.getString("referrer") != null))) {
            String value = extras.getString("referrer");
            try {
                String values[] = StringUtils.split(value, "_");
                if (values.length == 3) {
                    String urlString = ((((("blueid://" + values[0])+ "?permid=")+ values[1])+ "&psk=")+ values[2]);
                    log.debug(("url: "+ urlString));
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(urlString));
                    // A receiver's Context is not an Activity, so starting an activity from it
                    // requires a new task.
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(viewIntent);
                }
            } catch (Exception e) {
                // Split or launch failures are only logged, so the broadcast ends normally.
                log.error("failed to activate blueid", e);
            }
        }
    }

}
