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
import de.zendero.blueid.data.messages.response.RevokeResponse;
import de.zendero.blueid.interfaces.CommandExecuter;
import de.zendero.core.crypto.key.PublicKey;
import de.zendero.core.crypto.signature.SignUtil;
import de.zendero.core.crypto.store.KeyStore;
import de.zendero.core.crypto.store.KeystoreAware;
import de.zendero.core.data.PartnerLink;
import de.zendero.core.util.log.Logger;

import java.util.Vector;

/**
 * Executes a command when the request's ticket is signed by the object provider and is valid
 * for this secured object and the command by the rules of {@link TicketDB}. What else it does
 * comes from its settings (device.properties): revoked mobile devices are refused with code 12,
 * revoked tickets with code 10 (the ticket id as parameter), and every answer reports the revoked
 * tickets and carries the server data, if any.
 */
public class SecuredObjectCommandExecuter implements CommandExecuter, KeystoreAware {

    private static final Logger log = Logger.getLogger(SecuredObjectCommandExecuter.class);

    private PublicKey objectProviderKey;

    private PartnerLink securedObject;

    private Vector revokedTickets = new Vector();

    private Vector revokedMobiles = new Vector();

    private Vector quietCommands = new Vector();

    private String serverData = "";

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

    /**
     * @param ticketIds the distinct ids of the tickets the object provider has revoked
     */
    public void setRevokedTickets(String[] ticketIds) {
        this.revokedTickets = toVector(ticketIds);
    }

    /**
     * @param mobileIds the ids of the mobile devices that must no longer use this secured object
     */
    public void setRevokedMobiles(String[] mobileIds) {
        this.revokedMobiles = toVector(mobileIds);
    }

    /**
     * @param commands the commands whose answer carries no text for the mobile device
     */
    public void setQuietCommands(String[] commands) {
        this.quietCommands = toVector(commands);
    }

    /**
     * @param serverData text the answers carry for the object provider; empty for none
     */
    public void setServerData(String serverData) {
        this.serverData = serverData;
    }

    public CommandExecutionResponse executeCommand(CommandExecutionRequest executionRequest) throws ActuateSecuredObjectException {
        TicketDB ticketDB = new TicketDB();
        Ticket ticket = executionRequest.getTicket();
        if (ticket != null) {
            if (!isSignedByObjectProvider(ticket)) {
                throw new ActuateSecuredObjectException(ActuateSecuredObjectException.TICKET_INVALID);
            }
            if (this.revokedMobiles.contains(ticket.getMobileDevice().getId())) {
                throw new ActuateSecuredObjectException(ActuateSecuredObjectException.MOBILE_REVOKED);
            }
            if (this.revokedTickets.contains(ticket.getDistinctTicketId())) {
                throw new ActuateSecuredObjectException(ActuateSecuredObjectException.TICKET_REVOKED, ticket.getDistinctTicketId());
            }
            ticketDB.addTicket(ticket);
        }
        // throws the code of the first rule the ticket fails
        ticketDB.getValidTicket(this.securedObject, executionRequest.getCommand());

        log.info("executing command " + executionRequest.getCommand());
        CommandExecutionResponse response = new CommandExecutionResponse();
        if (!this.quietCommands.contains(executionRequest.getCommand())) {
            response.setMobileDeviceReturnValue(this.securedObject.getId() + ": " + executionRequest.getCommand() + " done");
        }
        if (this.serverData.length() > 0) {
            response.setServerReturnValue(this.serverData.getBytes());
        }
        if (this.revokedTickets.size() > 0) {
            RevokeResponse revocations = new RevokeResponse();
            revocations.setRevokedTicketIds(this.revokedTickets);
            revocations.setRevokedMobileIds(this.revokedMobiles);
            revocations.setRevokedUserIds(new Vector());
            response.setRevokeTicketResponse(revocations);
        }
        return response;
    }

    private static Vector toVector(String[] values) {
        Vector vector = new Vector();
        for (int i = 0; i < values.length; i++) {
            vector.addElement(values[i].trim());
        }
        return vector;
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
