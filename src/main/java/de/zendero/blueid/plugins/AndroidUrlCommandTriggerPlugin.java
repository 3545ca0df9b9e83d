/*
 * URL variant of the tag trigger. It takes the tag id from the tagid query parameter of http links
 * to the tag host opened with a VIEW intent, handles events whose object text contains that host,
 * and asks for confirmation before running the command.
 */
package de.zendero.blueid.plugins;

import android.content.Intent;
import android.net.Uri;

import de.zendero.core.util.app.ApplicationEvent;
import de.zendero.core.util.log.Logger;

public class AndroidUrlCommandTriggerPlugin extends AndroidTagCommmandTriggerPlugin {

    private static final Logger log = Logger.getLogger(AndroidUrlCommandTriggerPlugin.class);

    private static final String SCHEME = "http";
    private static final String HOST = "tag.vendor.example";
    private static final String TAG_ID_PARAMETER = "tagid";

    protected String getTagId(Intent intent) {
        String tagId = null;
        // Intents with any other action return null without the URI being read.
        if (intent.getAction().equals(Intent.ACTION_VIEW)) {
            Uri uri = intent.getData();
            if (uri.getScheme().equals(SCHEME) && uri.getHost().equals(HOST) && uri.getQueryParameter(TAG_ID_PARAMETER) != null) {
                tagId = uri.getQueryParameter(TAG_ID_PARAMETER);
            }
            if (tagId != null) {
                log.info("new tag url with id " + tagId);
            } else {
                log.info("no tag id found");
            }
        }
        return tagId;
    }

    protected boolean isResponsibleForEvent(ApplicationEvent applicationEvent) {
        // A substring test, looser than getTagId; matching events whose URI fails the stricter
        // check yield null and are dropped by processTag.
        return applicationEvent.eventObject.toString().contains("tag.vendor.example");
    }

    protected boolean isConfirmationNeeded() {
        return true;
    }

}
