/*
 * Handles a revoked mobile. It calls killDatabases on the database helper, then shows an error
 * alert with the localized revoked message, code 1113 and an OK button, and calls restartActivity
 * on the SampleTabsStyled activity once the user presses OK. ClientDestroyer_ fills in the bean
 * fields and runs informAboutDestruction on a background thread.
 */
package de.zendero.blueid.client.logic;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;

import de.zendero.blueid.client.R;
import de.zendero.blueid.client.SampleTabsStyled;
import de.zendero.blueid.client.db.DatabaseOpenHelper;
import de.zendero.blueid.client.l10n.LocalizationUtil;
import de.zendero.blueid.client.log.Alert;
import de.zendero.core.util.callback.CallbackHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class ClientDestroyer {

    private static final Logger log = LoggerFactory.getLogger(ClientDestroyer.class);

    @Bean
    LocalizationUtil l10n;

    @Bean
    Alert alert;

    @Bean
    DatabaseOpenHelper databaseOpenHelper;

    SampleTabsStyled sampleTabsStyled;

    public void informAboutDestruction() {

        int code = 1113;
        String msg = l10n.getMessage(R.string.mobile_revoked);

        // Runs before the alert is built, so it happens even if the user never presses OK.
        databaseOpenHelper.getHelper().killDatabases();

        alert.error().withMessage(msg).and()
                .withCode(code).and()
                .withPositiveButton(l10n.getMessage(R.string.button_ok))

                .withCallbackHandler(new CallbackHandler() {
                    @Override
                    public void handle(Object value) {
                        log.info("destroy accepted");
                        // ClientDestroyer_ sets sampleTabsStyled only when its context is a
                        // SampleTabsStyled, so this callback relies on being bound to that
                        // activity.
                        sampleTabsStyled.restartActivity();
                    }
                })
                .show();
    }
}
