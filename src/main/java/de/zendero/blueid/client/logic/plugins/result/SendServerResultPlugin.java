/*
 * Forwards a command execution response to the server in the background. Revoke information and a
 * binary server return value are each sent through the REST client to the object-provider URL. If
 * either send fails with an IOException, it is stored as a pending ServerResult for the partner so
 * it can be sent later. setDatabase must run before processResult, because it builds the URL and
 * fetches the DAO that the background task uses.
 */
package de.zendero.blueid.client.logic.plugins.result;

import de.zendero.blueid.client.db.Command;
import de.zendero.blueid.client.db.DatabaseHelper;
import de.zendero.blueid.client.db.Partner;
import de.zendero.blueid.client.db.ServerResult;
import de.zendero.blueid.client.db.ServerResultDao;
import de.zendero.blueid.client.logic.RestUtil;
import de.zendero.blueid.client.logic.plugins.DatabaseAware;
import de.zendero.blueid.client.logic.plugins.RestUtilAware;
import de.zendero.blueid.data.messages.response.CommandExecutionResponse;
import de.zendero.blueid.data.messages.response.RevokeResponse;
import de.zendero.core.util.concurrent.ThreadPool;
import de.zendero.core.util.persistence.PersistenceUtil;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SendServerResultPlugin will send the result back to the server, by using the rest client.
 */
public class SendServerResultPlugin implements DatabaseAware, RestUtilAware {

    private static final Logger log = LoggerFactory.getLogger(SendServerResultPlugin.class);

    private RestUtil restUtil;
    private String partnerUrl;
    private ServerResultDao serverResultDao;

    public void processResult(final Object result, final Command command, final Partner partner) {

        // The sends run on the thread pool, so processResult returns at once and its caller never
        // sees a send failure; failures are only logged or stored.
        ThreadPool.run(new Runnable() {
            public void run() {
                // Any other result, including null, is dropped without a log entry.
                if (result instanceof CommandExecutionResponse) {
                    CommandExecutionResponse commandExecutionResponse = (CommandExecutionResponse) result;

                    RevokeResponse revokeTicketResponse = commandExecutionResponse.getRevokeTicketResponse();
                    Object serverReturnValue = commandExecutionResponse.getServerReturnValue();

                    // send revoking info
                    if (null != revokeTicketResponse) {
                        log.debug("revokeTicketResponse = " + revokeTicketResponse);
                        try {
                            restUtil.sendRevokeInfo(partnerUrl, partner.getId(), revokeTicketResponse);
                        } catch (IOException e) {
                            log.warn("failed to send revoke info to server, saving it and trying to send it later", e);
                            // The revoke response is serialized with PersistenceUtil before it is
                            // stored, while raw return bytes are stored unchanged.
                            serverResultDao.create(partner.getId(), ServerResult.Type.REVOKE, PersistenceUtil.persist(revokeTicketResponse));
                        }
                    }

                    // send server result
                    if (null != serverReturnValue) {
                        log.debug("server return value = " + serverReturnValue);
                        // Only byte arrays are forwarded or stored; any other non-null return
                        // value is only logged and then lost.
                        if (serverReturnValue instanceof byte[]) {
                            try {
                                restUtil.sendBinaryData(partnerUrl, partner.getId(), (byte[]) serverReturnValue);
                            } catch (IOException e) {
                                log.warn("failed to send Secured Object return value to server, saving it and trying to send it later", e);
                                serverResultDao.create(partner.getId(), ServerResult.Type.RAW, (byte[]) serverReturnValue);
                            }
                        } else {
                            log.warn("unknown server return type " + serverReturnValue.getClass());
                        }
                    }
                }
            }
        },1);
    }

    @Override
    public void setRestUtil(RestUtil restUtil) {
        this.restUtil = restUtil;
    }

    @Override
    public void setDatabase(DatabaseHelper db) {
        partnerUrl = "http://"
                + db.getAppSettingsDao().get("HOST")
                + "/objectprovider";
        serverResultDao = db.getServerResultDao();
    }
}
