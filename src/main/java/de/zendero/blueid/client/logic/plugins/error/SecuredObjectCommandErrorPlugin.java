/*
 * Handles ActuateSecuredObjectException failures of a command and returns false for any other
 * exception. It maps the exception's error code to a message code and localized text, shows them
 * as an error alert with a send-feedback option, and claims the error. Two codes have side effects
 * while the message is built. A revoked ticket is deleted through the ticket DAO, and a revoked
 * mobile device informs the ClientDestroyer and suppresses the alert. All four collaborators must
 * be injected through the setters before handleError runs.
 */
package de.zendero.blueid.client.logic.plugins.error;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import de.zendero.blueid.client.R;
import de.zendero.blueid.client.db.Command;
import de.zendero.blueid.client.db.DatabaseHelper;
import de.zendero.blueid.client.db.Partner;
import de.zendero.blueid.client.db.Ticket;
import de.zendero.blueid.client.l10n.LocalizationUtil;
import de.zendero.blueid.client.l10n.LocalizedMessage;
import de.zendero.blueid.client.log.Alert;
import de.zendero.blueid.client.logic.ClientDestroyer;
import de.zendero.blueid.client.logic.plugins.AlertAware;
import de.zendero.blueid.client.logic.plugins.ClientDestroyerAware;
import de.zendero.blueid.client.logic.plugins.DatabaseAware;
import de.zendero.blueid.client.logic.plugins.LocalizationAware;
import de.zendero.blueid.data.exception.ActuateSecuredObjectException;
import de.zendero.core.data.Representable;
import de.zendero.core.util.string.StringUtils;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecuredObjectCommandErrorPlugin implements DatabaseAware, AlertAware, LocalizationAware, ClientDestroyerAware {
    private static final Logger log = LoggerFactory.getLogger(SecuredObjectCommandErrorPlugin.class);

    private DatabaseHelper databaseHelper;
    private Alert alert;
    private LocalizationUtil l10n;
    private ClientDestroyer clientDestroyer;

    public boolean handleError(Exception e, Partner partner, Command command, Object prevResult) {
        if (e instanceof ActuateSecuredObjectException) {
            ActuateSecuredObjectException actuateException = (ActuateSecuredObjectException) e;
            LocalizedMessage msg = getActuateMessage(actuateException, partner, command);
            // A null text, which the switch leaves for MOBILE_REVOKED and for codes it does not
            // list, is replaced by the generic execution error with code 1114, overriding 1113 or
            // -1.
            if (msg.getMessage() == null) {
                msg.setCode(1114);
                msg.setMessage(l10n.getMessage(R.string.command_execution_error));
            }
            // a revoked mobile device destroys the client, so no alert is shown
            if (actuateException.getErrorCode() != ActuateSecuredObjectException.MOBILE_REVOKED) {
                alert.error().withCode(msg.getCode()).withMessage(msg.getMessage()).and().withSendFeedbackOption().show();
            }
            return true;
        }
        return false;
    }

    /**
     * Builds code and text for one actuation error code, running side effects for TICKET_REVOKED
     * and MOBILE_REVOKED; an unlisted code passes through as -1 with no text, and the result goes
     * through loggedError with the exception.
     */
    protected LocalizedMessage getActuateMessage(ActuateSecuredObjectException actuateException, Partner partner, Command command) {
        String msg = null;
        int code = -1;
        switch (actuateException.getErrorCode()) {
            case ActuateSecuredObjectException.NO_VALID_TICKET_FOR_SO:
                code = 1103;
                msg = l10n.getMessage(R.string.ticket_noValidFoundForSO, partner.getName());
                break;
            case ActuateSecuredObjectException.NO_VALID_TICKET_FOR_COMMAND:
                code = 1102;
                msg = l10n.getMessage(R.string.ticket_noValidFoundForCommand);
                break;
            case ActuateSecuredObjectException.TICKET_INVALID:
                code = 1104;
                // The validity cases prefix the ticket subject phrase, separated by one space, to
                // the state phrase.
                msg = l10n.getMessage(R.string.ticket_subject) + " " + l10n.getMessage(R.string.ticket_invalid);
                break;
            case ActuateSecuredObjectException.NOT_VALID_YET:
                code = 1106;
                msg = l10n.getMessage(R.string.ticket_subject) + " " + l10n.getMessage(R.string.certificateOrTicket_notValidYet);
                break;
            case ActuateSecuredObjectException.NOT_VALID_ANY_MORE:
                code = 1107;
                msg = l10n.getMessage(R.string.ticket_subject) + " " + l10n.getMessage(R.string.certificateOrTicket_notValidAnymore);
                break;
            case ActuateSecuredObjectException.COMMAND_NOT_APPLICABLE:
                code = 1109;
                msg = getParameterMessage(actuateException.getParameter());
                break;
            case ActuateSecuredObjectException.ERROR_WHILE_RUNNING_COMMAND:
                code = 1111;
                msg = l10n.getMessage(R.string.command_execution_error);
                break;
            case ActuateSecuredObjectException.TICKET_REVOKED:
                code = 1112;
                msg = l10n.getMessage(R.string.ticket_revoked);
                // Deletion happens while the message is built, so it is done before the alert
                // appears.
                deleteThisTicket(actuateException.getParameter());
                break;
            case ActuateSecuredObjectException.COMMAND_NOT_ALLOWED:
                code = 1110;
                msg = l10n.getMessage(R.string.command_notAllowed);
                break;
            case ActuateSecuredObjectException.MOBILE_REVOKED:
                code = 1113;
                // The logged message keeps code 1113 with no text, and handleError then skips the
                // alert for this code.
                clientDestroyer.informAboutDestruction();
                break;
            case ActuateSecuredObjectException.NOT_VALID_NOW:
                code = 1105;
                msg = l10n.getMessage(R.string.ticket_subject) + " " + l10n.getMessage(R.string.certificateOrTicket_notValidNow);
                Object param = actuateException.getParameter();
                // Only a Representable parameter appends the date-restriction phrase and its
                // canonical representation; anything else keeps the base text.
                if (param != null && param instanceof Representable) {
                    msg += " " + l10n.getMessage(R.string.ticket_dateRestricted) + " " + ((Representable) param).getCanonicalRepresentation();
                }
                break;
            case ActuateSecuredObjectException.TICKET_FOR_OTHER_DEVICE:
                code = 2006;
                msg = l10n.getMessage(R.string.ticket_forOtherDevice);
                break;
            case ActuateSecuredObjectException.BLUETOOTH_NOT_SUPPORTED:
                code = 1176;
                msg = l10n.getMessage(R.string.connection_noBluetoothSupport);
                break;
        }
        return l10n.loggedError(new LocalizedMessage(code, msg), actuateException);
    }

    /**
     * Builds the COMMAND_NOT_APPLICABLE text from a Vector of strings carried by the exception. It
     * falls back to the generic not-applicable phrase when the parameter is not a Vector or yields
     * no text. An exception while reading is logged, and whatever text was built so far, possibly
     * null, is returned.
     */
    private String getParameterMessage(Object parameter) {
        String msg = null;
        try {
            // non-empty string entries are joined line by line, the first one is followed by an empty line
            if (parameter instanceof Vector) {
                Vector messages = (Vector) parameter;
                StringBuilder buf = new StringBuilder();
                // For ["Title", "a", "b"] the result is "Title\n\na\nb", and for ["Only"] it is
                // "Only\n"; separators follow the index, so a skipped first entry drops the blank
                // line and a skipped last entry leaves a trailing break.
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.elementAt(i) instanceof String && !StringUtils.isEmpty((String) messages.elementAt(i))) {
                        buf.append(messages.elementAt(i));
                        if (i == 0) {
                            buf.append("\n");
                        }
                        if (i < messages.size() - 1) {
                            buf.append("\n");
                        }
                    }
                }
                msg = buf.toString();
            }
            //if the parameter is not available, build a generic message
            if (StringUtils.isEmpty(msg)) {
                msg = l10n.getMessage(R.string.command_notApplicable);
            }
        } catch (Exception ex) {
            log.error("(err2005) Un-applicable command sends message that can not be parsed.", ex);
        }
        return msg;
    }


    /**
     * Uses the exception parameter as the ticket id when it is a String and the empty string
     * otherwise, and only logs a warning when deleteById removes anything but exactly one row.
     */
    private void deleteThisTicket(Object parameter) {
        String distinctTicketId = "";
        if (parameter != null && parameter instanceof String) {
            distinctTicketId = (String) parameter;
        }
        RuntimeExceptionDao<Ticket, String> ticketDao = databaseHelper.getTicketDao();
        boolean result = (ticketDao.deleteById(distinctTicketId) == 1);
        if (!result) {
            log.warn("Ticket " + distinctTicketId + " not revoked.");
        }
    }

    public void setDatabase(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    public void setAlert(Alert alert) {
        this.alert = alert;
    }

    public void setLocalizationUtil(LocalizationUtil l10n) {
        this.l10n = l10n;
    }

    public void setClientDestroyer(ClientDestroyer clientDestroyer) {
        this.clientDestroyer = clientDestroyer;
    }
}
