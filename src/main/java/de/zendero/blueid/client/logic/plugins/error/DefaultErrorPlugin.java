/*
 * Handles any command error by showing a generic command-execution error alert with a
 * send-feedback option, and always reports it as handled. Unlike the other error plugins it never
 * returns false, and it adds a log line only when the exception is a ClassCastException. Both
 * alert and l10n must be set through their setters before handleError is called.
 */
package de.zendero.blueid.client.logic.plugins.error;

import com.viewpagerindicator.R;

import de.zendero.blueid.client.db.Command;
import de.zendero.blueid.client.db.Partner;
import de.zendero.blueid.client.l10n.LocalizationUtil;
import de.zendero.blueid.client.log.Alert;
import de.zendero.blueid.client.logic.plugins.AlertAware;
import de.zendero.blueid.client.logic.plugins.LocalizationAware;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultErrorPlugin implements AlertAware, LocalizationAware {

    private final static Logger log = LoggerFactory.getLogger(DefaultErrorPlugin.class);
    private Alert alert;
    private LocalizationUtil l10n;

    public boolean handleError(Exception e, Partner partner, Command command, Object prevResult) {
        if (e instanceof ClassCastException) {
            log.error("cce: " + e.getMessage());
        }
        alert.error().withMessage(l10n.getMessage(R.string.command_execution_error)).and().withSendFeedbackOption().show();
        return true;
    }

    public void setAlert(Alert alert) {
        this.alert = alert;
    }

    @Override
    public void setLocalizationUtil(LocalizationUtil localizationUtil) {
        this.l10n = localizationUtil;
    }
}
