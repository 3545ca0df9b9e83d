/*
 * Stand-in for a secured-object device (lock, gate, door controller). The device itself can't be
 * had; this plays its part behind the project's own server side: ServicePublisher, the socket
 * server and the connection filters are wired in stubs/applicationContext.xml.
 */
package de.zendero.stubs.device;

import de.zendero.blueid.data.Ticket;
import de.zendero.blueid.data.exception.ActuateSecuredObjectException;
import de.zendero.blueid.data.management.TicketDB;
import de.zendero.blueid.data.messages.request.CommandExecutionRequest;
import de.zendero.blueid.data.messages.response.CommandExecutionResponse;
import de.zendero.blueid.interfaces.CommandExecuter;
import de.zendero.core.crypto.key.PublicKey;
import de.zendero.core.crypto.signature.SignUtil;
import de.zendero.core.crypto.store.KeyStore;
import de.zendero.core.crypto.store.KeystoreAware;
import de.zendero.core.data.PartnerLink;
import de.zendero.core.util.log.Logger;

/**
 * Executes a command when the request's ticket is signed by the object provider and is valid
 * for this secured object and the command by the rules of {@link TicketDB}.
 */
public class SecuredObjectCommandExecuter implements CommandExecuter, KeystoreAware {

    private static final Logger log = Logger.getLogger(SecuredObjectCommandExecuter.class);

    private PublicKey objectProviderKey;

    private PartnerLink securedObject;

    /**
     * The key store must hold the object provider's certificate.
     */
    public void setKeystore(KeyStore keystore) {
        this.objectProviderKey = keystore.getCertificate(KeyStore.OBJECTPROVIDER_CERTIFICATE_NAME).getPublicKey();
    }

    /**
     * @param partnerId the id of this secured object, the recipient of its tickets
     */
    public void setPartnerId(String partnerId) {
        this.securedObject = new PartnerLink(partnerId);
    }

    public CommandExecutionResponse executeCommand(CommandExecutionRequest executionRequest) throws ActuateSecuredObjectException {
        TicketDB ticketDB = new TicketDB();
        Ticket ticket = executionRequest.getTicket();
        if (ticket != null) {
            if (!isSignedByObjectProvider(ticket)) {
                throw new ActuateSecuredObjectException(ActuateSecuredObjectException.TICKET_INVALID);
            }
            ticketDB.addTicket(ticket);
        }
        // throws the code of the first rule the ticket fails
        ticketDB.getValidTicket(this.securedObject, executionRequest.getCommand());

        log.info("executing command " + executionRequest.getCommand());
        return new CommandExecutionResponse(this.securedObject.getId() + ": " + executionRequest.getCommand() + " done");
    }

    /**
     * An unsigned ticket or an unknown signature algorithm counts as not signed.
     */
    private boolean isSignedByObjectProvider(Ticket ticket) {
        try {
            return SignUtil.verify(ticket, this.objectProviderKey);
        } catch (RuntimeException e) {
            log.warn("ticket signature could not be checked: " + e.getMessage());
            return false;
        }
    }
}
