/*
 * Base for triggers that start a command from a tag id. Subclasses decide how an id is read from
 * an intent, which application events apply, and whether confirmation is needed. start registers
 * for application events and caches the id from the launch intent; handle later processes that
 * cached id. Each matching event instead reads the current androidIntent again on a pool thread.
 * Ids reach TagUtil.processTag together with the handler, and null ids are dropped.
 */
package de.zendero.blueid.plugins;

import android.content.Intent;

import de.zendero.blueid.client.interfaces.CommandTriggerPlugin;
import de.zendero.blueid.client.utils.TagUtil;
import de.zendero.core.util.activity.Startable;
import de.zendero.core.util.app.ApplicationEvent;
import de.zendero.core.util.app.ApplicationEventListener;
import de.zendero.core.util.app.ApplicationManager;
import de.zendero.core.util.callback.CallbackHandler;
import de.zendero.core.util.concurrent.ThreadPool;
import de.zendero.core.util.log.Logger;

/**
 * 
 * The generic Android Tag Plugin works together with the handler to trigger
 * a command for the given tag id either via the start intent ("androidIntent")
 * or via application events.
 *
 */
public abstract class AndroidTagCommmandTriggerPlugin implements CommandTriggerPlugin, Startable, ApplicationEventListener, CallbackHandler {

    private static final Logger log = Logger.getLogger(AndroidTagCommmandTriggerPlugin.class);

    private CommandTriggerPlugin.CommandExecutionRequestHandler handler;
    
    /**
     * Id from the launch intent, set only in start; the event path uses its own local id and
     * leaves this field unchanged.
     */
    private String tagId;

    public void registerCommandExecutionRequestHandler(CommandTriggerPlugin.CommandExecutionRequestHandler handler) {
        this.handler = handler;
    }

    public void start() {
        // Registration happens before the intent is read, so events are received even when the app
        // was launched without a tag intent.
        ApplicationManager.getInstance().registerApplicationEventListener(this);
        Intent intent = (Intent)ApplicationManager.getInstance().getApplicationConfiguration().getObject("androidIntent");
        if (intent != null) {
            tagId = getTagId(intent);
        }
    }

    /**
     * The argument is ignored; if start found no intent or no id, the null check in processTag
     * makes this do nothing.
     */
    public void handle(Object o) {
        processTag(tagId);
    }

    public void applicationEventOccurred(ApplicationEvent applicationEvent) {
        if (isResponsibleForEvent(applicationEvent)) {
            // The event is accepted on the calling thread, while reading the intent and processing
            // the tag run on a pool thread.
            ThreadPool.run(new Runnable() {
                public void run() {
                    // Read at run time, so it reflects whatever intent is stored when the task
                    // executes.
                    Intent intent = (Intent)ApplicationManager.getInstance().getApplicationConfiguration().getObject("androidIntent");
                    String tagId = getTagId(intent);
                    processTag(tagId);
                }                
            });
        }
    }

    private void processTag(String tagId) {
        if (tagId != null) {
            TagUtil.processTag(tagId, handler, isConfirmationNeeded());
        }
    }

    protected abstract String getTagId(Intent intent);

    protected abstract boolean isResponsibleForEvent(ApplicationEvent applicationEvent);

    protected abstract boolean isConfirmationNeeded();

}
