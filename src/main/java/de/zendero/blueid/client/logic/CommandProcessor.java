/*
 * Runs one command at a time against a secured object through a fixed chain of plugins.
 * executeCommand registers the command with the shared CommandExecutionManager and drops the
 * request with a toast if another command is running. Otherwise it shows a waiting animation,
 * executes the command, and hands the result to the server, display and vibrate plugins; on
 * failure it tries three error plugins in turn. Every plugin is a new object per use, made by
 * getInstance and given the services its marker interfaces ask for. CommandProcessor_ assigns the
 * bean fields and context, calls init, and runs executeCommand on a background thread.
 */
package de.zendero.blueid.client.logic;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;

import de.zendero.blueid.client.R;
import de.zendero.blueid.client.db.Command;
import de.zendero.blueid.client.db.DatabaseHelper;
import de.zendero.blueid.client.db.DatabaseOpenHelper;
import de.zendero.blueid.client.db.Partner;
import de.zendero.blueid.client.db.SecuredObjectManager;
import de.zendero.blueid.client.db.SessionManagerDao;
import de.zendero.blueid.client.l10n.LocalizationUtil;
import de.zendero.blueid.client.log.Alert;
import de.zendero.blueid.client.logic.plugins.AlertAware;
import de.zendero.blueid.client.logic.plugins.ClientDestroyerAware;
import de.zendero.blueid.client.logic.plugins.ContextAware;
import de.zendero.blueid.client.logic.plugins.DatabaseAware;
import de.zendero.blueid.client.logic.plugins.LocalizationAware;
import de.zendero.blueid.client.logic.plugins.RestUtilAware;
import de.zendero.blueid.client.logic.plugins.SecuredObjectManagerAware;
import de.zendero.blueid.client.logic.plugins.SessionManagerAware;
import de.zendero.blueid.client.logic.plugins.error.DefaultErrorPlugin;
import de.zendero.blueid.client.logic.plugins.error.RemoteExceptionErrorPlugin;
import de.zendero.blueid.client.logic.plugins.error.SecuredObjectCommandErrorPlugin;
import de.zendero.blueid.client.logic.plugins.executor.DefaultExecutorPlugin;
import de.zendero.blueid.client.logic.plugins.result.SendServerResultPlugin;
import de.zendero.blueid.client.logic.plugins.result.ShowMobileResultPlugin;
import de.zendero.blueid.client.logic.plugins.result.VibrateMobileResultPlugin;
import de.zendero.blueid.client.logic.plugins.wait.AnimateFavoriteSymbolWaitPlugin;
import de.zendero.blueid.data.exception.ActuateSecuredObjectException;
import de.zendero.core.crypto.store.KeystoreAware;
import de.zendero.core.crypto.store.impl.DatabaseKeyStore;
import de.zendero.core.util.SystemUtils;
import de.zendero.core.util.normalize.DistinguishedNameNormalizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class CommandProcessor {
    private static final Logger log = LoggerFactory.getLogger(CommandProcessor.class);

    // GUI related services

    @Bean
    CommandExecutionManager commandExecutionManager;

    @Bean
    Alert alert;

    /**
     * Assigned by CommandProcessor_ from its bound context; used for the toast and passed to
     * ContextAware plugins.
     */
    Context context;

    // core services
    @Bean
    DatabaseOpenHelper databaseOpenHelper;

    @Bean
    RestUtil restUtil;

    @Bean
    SecuredObjectManager securedObjectManager;

    @Bean
    SessionManagerDao sessionManager;

    @Bean
    LocalizationUtil localizationUtil;

    @Bean
    ClientDestroyer clientDestroyer;

    /**
     * Built once in init and handed to every KeystoreAware plugin, so all plugins of one processor
     * share it.
     */
    private DatabaseKeyStore keystore;


    /**
     * Must run after databaseOpenHelper is assigned, which CommandProcessor_.init_ ensures by
     * calling it last. The normalizer default email and the localAddress system property are
     * process-wide, so each new processor sets them again; localAddress gets the PERMID value from
     * the app settings.
     */
    void init() {
        log.debug("get database");
        DatabaseHelper databaseHelper = databaseOpenHelper.getHelper();
        keystore = new DatabaseKeyStore(databaseHelper.getKeyStoreDao());
        DistinguishedNameNormalizer.setDefaultEmail("app@vendor.example");
        SystemUtils.setProperty("localAddress", databaseHelper.getAppSettingsDao().get("PERMID"));
    }

    public CommandExecutionManager getCommandExecutionManager() {
        return commandExecutionManager;
    }

    /**
     * Creates a new plugin through its no-argument constructor and injects each service whose
     * marker interface it implements. A plugin implementing both DatabaseAware and AlertAware, for
     * example, gets both setters called. Any failure, including a throwing setter, is wrapped in a
     * RuntimeException naming the class.
     */
    private <T> T getInstance(Class<T> clazz) {
        try {
            T instance = clazz.newInstance();
            if (instance instanceof ContextAware) {
                ContextAware alertAware = (ContextAware) instance;
                alertAware.setContext(context);
            }
            if (instance instanceof DatabaseAware) {
                DatabaseAware alertAware = (DatabaseAware) instance;
                alertAware.setDatabase(databaseOpenHelper.getHelper());
            }
            if (instance instanceof KeystoreAware) {
                KeystoreAware alertAware = (KeystoreAware) instance;
                alertAware.setKeystore(keystore);
            }
            if (instance instanceof AlertAware) {
                AlertAware alertAware = (AlertAware) instance;
                alertAware.setAlert(alert);
            }
            if (instance instanceof LocalizationAware) {
                LocalizationAware alertAware = (LocalizationAware) instance;
                alertAware.setLocalizationUtil(localizationUtil);
            }
            if (instance instanceof SecuredObjectManagerAware) {
                SecuredObjectManagerAware alertAware = (SecuredObjectManagerAware) instance;
                alertAware.setSecuredObjectManager(securedObjectManager);
            }
            if (instance instanceof SessionManagerAware) {
                SessionManagerAware alertAware = (SessionManagerAware) instance;
                alertAware.setSessionManager(sessionManager);
            }
            if (instance instanceof RestUtilAware) {
                RestUtilAware alertAware = (RestUtilAware) instance;
                alertAware.setRestUtil(restUtil);
            }
            if (instance instanceof ClientDestroyerAware) {
                ClientDestroyerAware alertAware = (ClientDestroyerAware) instance;
                alertAware.setClientDestroyer(clientDestroyer);
            }
            return instance;
        } catch (Exception e) {
            throw new RuntimeException("failed to instantiate class " + clazz, e);
        }
    }

    public void executeCommand(Command command, String soId) {
        // A second request while one is running is dropped with a toast, not queued. The check and
        // the registration happen under one lock, so two callers cannot both pass the check.
        boolean busy;
        // Locking on the singleton manager makes the check and add exclusive across every
        // CommandProcessor_ instance.
        synchronized (commandExecutionManager) {
            busy = commandExecutionManager.isCurrentlyExecutingACommand();
            // A null command is never registered, so it cannot make later calls look busy, and it
            // goes to the error branch below.
            if (!busy && command != null) {
                commandExecutionManager.add(command);
            }
        }
        if (busy) {
            log.error("cannot start command " + command + ", already executing a command");
            showAlreadyCommandExecutedMessage();
        } else {
            // There is no registration to undo here, and the error plugin gets null for partner,
            // command and input.
            if (command == null) {
                log.error("command is null, so we assume that no ticket with that command was found");
                getInstance(SecuredObjectCommandErrorPlugin.class).handleError(new ActuateSecuredObjectException(ActuateSecuredObjectException.NO_VALID_TICKET_FOR_COMMAND), null, null, null);
            } else {
                log.debug("starting command execution for " + command);
                // Registered above, before the try, so that the finally below always deregisters it.
                // This holds even when a plugin cannot be created.
                Partner partner = command.getPartner();
                try {
                    log.info("executing command "+ command.getName() + " on secured object " + partner.getId());

                    // Always null here; the same null goes to the executor and to each error
                    // plugin.
                    Object inputData = null;

                    // this one plugin does it all: sets the favorite symbol, waits and stops waiting
                    AnimateFavoriteSymbolWaitPlugin waitPlugin = getInstance(AnimateFavoriteSymbolWaitPlugin.class);
                    final DefaultExecutorPlugin executorPlugin = getInstance(DefaultExecutorPlugin.class);

                    // The wait and executor plugins exist before this try, so stopWaiting in its
                    // finally runs for any later failure.
                    try {
                        // indicating to the user that the request is being processed on a remote object
                        waitPlugin.startCommandProcessing(command);
                        waitPlugin.startWaiting();

                        // executing the command
                        log.debug("executing command");
                        // The result plugins run in the order server, display, vibrate. An
                        // exception in one skips the rest and goes to the error chain below.
                        Object res = executorPlugin.executeCommand(partner, command, inputData);

                        // send result to the server
                        log.debug("handle server result");
                        final SendServerResultPlugin serverResultPlugin = getInstance(SendServerResultPlugin.class);
                        serverResultPlugin.processResult(res, command, partner);

                        // if the plugin has any output to the user, it will show it
                        log.debug("handle client result");
                        final ShowMobileResultPlugin showMobileResultPlugin = getInstance(ShowMobileResultPlugin.class);
                        showMobileResultPlugin.processResult(res, command, partner);

                        final VibrateMobileResultPlugin vibrateMobileResultPlugin = getInstance(VibrateMobileResultPlugin.class);
                        vibrateMobileResultPlugin.processResult(res, command, partner);

                    } catch (Exception e) {
                        log.warn("(err1024) exception during command processing", e);
                        // The first error plugin that returns true ends the handling, and the
                        // later ones are not even created. For example, if
                        // RemoteExceptionErrorPlugin returns true, DefaultErrorPlugin is skipped.
                        // The return still runs both finally blocks, so waiting stops and the
                        // command is deregistered.
                        try {
                            final SecuredObjectCommandErrorPlugin securedObjectCommandErrorPlugin = getInstance(SecuredObjectCommandErrorPlugin.class);
                            boolean result = securedObjectCommandErrorPlugin.handleError(e, partner, command, inputData);
                            if (result) return;

                            final RemoteExceptionErrorPlugin remoteExceptionErrorPlugin = getInstance(RemoteExceptionErrorPlugin.class);
                            if (remoteExceptionErrorPlugin.handleError(e, partner, command, inputData)) {
                                return;
                            }
                            final DefaultErrorPlugin defaultErrorPlugin = getInstance(DefaultErrorPlugin.class);
                            if (defaultErrorPlugin.handleError(e, partner, command, inputData)) {
                                return;
                            }
                            log.warn("exception was not handled properly!", e);
                        } catch (Throwable ex2) {
                            log.error("failed to handle exception", ex2);
                        }
                    } finally {
                        // stopping to indicate waiting on the gui
                        try {
                            // A failure here is logged on its own, so the outer catch does not
                            // report it as a severe error.
                            waitPlugin.stopWaiting();
                        } catch (Exception ex) {
                            log.error("failed to stop waiting ", ex);
                        }
                    }
                } catch (Exception e) {
                    log.error("severe error while executing command!", e);
                } finally {
                    // Listeners learn that the command finished, with the remaining count, which
                    // is 0 in the one-at-a-time case. That count lets the next executeCommand pass
                    // the busy check.
                    commandExecutionManager.remove(command);
                }
            }
        }
    }

    /**
     * executeCommand runs on a background thread through CommandProcessor_, so the toast is posted
     * to the main looper of the context.
     */
    private void showAlreadyCommandExecutedMessage() {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, localizationUtil.getMessage(R.string.command_alreadyExecuting), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
