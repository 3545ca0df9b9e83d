/*
 * Turns a RemoteException raised by a command into an error alert carrying a numeric code and a
 * localized message, and returns false for any other exception. handleError delegates to
 * getRemoteExceptionMsg. That method picks a phrase and code from the exception's error code and
 * adjusts subject and target by the partner's type. It then joins the parts through the
 * LocalizationUtil and returns the logged result. alert and l10n must be injected before the first
 * error arrives.
 */
package de.zendero.blueid.client.logic.plugins.error;

import com.viewpagerindicator.R;

import de.zendero.blueid.client.db.Command;
import de.zendero.blueid.client.db.Partner;
import de.zendero.blueid.client.l10n.LocalizationUtil;
import de.zendero.blueid.client.l10n.LocalizedMessage;
import de.zendero.blueid.client.log.Alert;
import de.zendero.blueid.client.logic.plugins.AlertAware;
import de.zendero.blueid.client.logic.plugins.LocalizationAware;
import de.zendero.blueid.data.BlueIdPartnerType;
import de.zendero.core.rpc.RemoteException;

public class RemoteExceptionErrorPlugin implements AlertAware, LocalizationAware {

    private Alert alert;
    private LocalizationUtil l10n;

    public boolean handleError(Exception e, Partner partner, Command command, Object prevResult) {
        if (e instanceof RemoteException) {
            LocalizedMessage msg = getRemoteExceptionMsg((RemoteException) e, partner);
            alert.error().withMessage(msg.getMessage()).withCode(msg.getCode()).and().withSendFeedbackOption().show();
            return true;
        }
        return false;
    }

    public LocalizedMessage getRemoteExceptionMsg(RemoteException e, Partner partner) {
        StringBuilder sb = new StringBuilder();
        String who = l10n.getMessage(R.string.connection_subject);
        String to = null;
        String what = null;
        // Each known error code gets its own code, 1080 to 1082 or 1177, so the two aborted cases
        // share a phrase but not a code; unknown codes get 1083, and the starting 1000 is always
        // replaced.
        int code = 1000;
        switch (e.getErrorCode()) {
            case RemoteException.FAILED_TO_CONNECT:
                what = l10n.getMessage(R.string.connection_couldNotBeEstablished);
                code = 1080;
                break;
            case RemoteException.CONNECTION_ABORTED:
                what = l10n.getMessage(R.string.connection_wasAborted);
                code = 1081;
                break;
            case RemoteException.SERVER_ERROR:
                what = l10n.getMessage(R.string.connection_hasError);
                code = 1082;
                break;
            case RemoteException.CLIENT_ABORTED:
                what = l10n.getMessage(R.string.connection_wasAborted);
                code = 1177;
                break;
            default:
                what = l10n.getMessage(R.string.connection_couldNotBeEstablished);
                code = 1083;
                break;
        }

        // partner must be non-null; device and object-provider partners are named as the target
        // and a cert signer gets a fixed target, while for a mobile device the subject is dropped
        // and the phrase replaced, with the code kept.
        if (partner.getType() != null && (partner.getType().equals(BlueIdPartnerType.SO_DEVICE.toString()) || partner.getType().equals(BlueIdPartnerType.OBJECT_PROVIDER.toString()))) {
            to = l10n.getMessage(R.string.connection_toPartner, partner.getName());
        } else if (partner.getType() != null && partner.getType().equals(BlueIdPartnerType.CERT_SIGNER.toString())) {
            to = l10n.getMessage(R.string.connection_toCertsigner);
        } else if (partner.getType() != null && partner.getType().equals(BlueIdPartnerType.MOBILE_DEVICE.toString())) {
            who = null;
            what = l10n.getMessage(R.string.connection_failure);
        }
        String msg = l10n.concatenate(sb, who, to, what);
        return l10n.loggedError(new LocalizedMessage(code, msg));
    }

    public void setAlert(Alert alert) {
        this.alert = alert;
    }

    @Override
    public void setLocalizationUtil(LocalizationUtil localizationUtil) {
        this.l10n = localizationUtil;
    }
}
