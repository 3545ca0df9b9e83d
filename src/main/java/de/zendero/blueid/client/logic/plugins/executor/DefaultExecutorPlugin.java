package de.zendero.blueid.client.logic.plugins.executor;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.zendero.blueid.client.db.Command;
import de.zendero.blueid.client.db.DatabaseHelper;
import de.zendero.blueid.client.db.Partner;
import de.zendero.blueid.client.db.PartnerDao;
import de.zendero.blueid.client.db.Ticket;
import de.zendero.blueid.client.db.TicketDao;
import de.zendero.blueid.client.logic.plugins.ContextAware;
import de.zendero.blueid.client.logic.plugins.DatabaseAware;
import de.zendero.blueid.client.logic.plugins.SessionManagerAware;
import de.zendero.blueid.data.exception.ActuateSecuredObjectException;
import de.zendero.blueid.data.messages.request.CommandExecutionRequest;
import de.zendero.blueid.interfaces.CommandExecuter;
import de.zendero.core.crypto.cert.Certificate;
import de.zendero.core.crypto.cert.CertificateFactory;
import de.zendero.core.crypto.cert.CertificateResolver;
import de.zendero.core.crypto.digest.DigestFactory;
import de.zendero.core.crypto.store.KeyStore;
import de.zendero.core.crypto.store.KeystoreAware;
import de.zendero.core.rpc.RemoteDirectory;
import de.zendero.core.rpc.RemoteException;
import de.zendero.core.util.filter.impl.EncryptionFilter;
import de.zendero.core.util.filter.impl.FixedProtocolFilter;
import de.zendero.core.util.filter.impl.IntegrityFilter;
import de.zendero.core.util.filter.impl.SessionFilter;
import de.zendero.core.util.filter.impl.X509AuthenticationFilter;
import de.zendero.core.util.normalize.DistinguishedNameNormalizer;
import de.zendero.core.util.persistence.PersistenceUtil;
import de.zendero.core.util.session.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ComandExecuterPlugin is a services which connects to a {@link CommandExecuter} associated with a specific partner,
 * referenced by {@link Partner#getUrl()}, executes and returns a result. This shall be the default execution
 * plug-in, which has to ensure executability from any discovery or e-learning.
 */
public class DefaultExecutorPlugin implements KeystoreAware, DatabaseAware, SessionManagerAware, ContextAware {

    private static final Logger log = LoggerFactory.getLogger(DefaultExecutorPlugin.class);

    private static final int MAX_NUMBER_OF_CONNECTION_TRIES = 8;
    private static final long SLEEP_TIME_BETWEEN_CONNECTS = 500;

    private KeyStore keystore;
    private DatabaseHelper databaseHelper;
    private SessionManager sessionManager;

    private Context context;

    /**
     * checks if bluetooth is enabled (via android API)
     *
     * @return true if bluetooth is enabled
     */
    private boolean isBluetoothEnabled() {
        final AtomicBoolean isEnabled = new AtomicBoolean(false);
        final CountDownLatch checked = new CountDownLatch(1);
        Runnable check = new Runnable() {
            public void run() {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                    isEnabled.set(true);
                }
                checked.countDown();
            }
        };

        if (Looper.myLooper() == context.getMainLooper()) {
            check.run();
        } else {
            new Handler(context.getMainLooper()).post(check);
            try {
                checked.await(10000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                log.error("failed to sleep", e);
            }
        }
        return isEnabled.get();
    }

    /**
     * Executes a {@link Command} on the server. It initiates a connection to the server, identified via the "url" which
     * is denotated on the {@link Partner}. It then tries to obtain the required {@link Ticket}s to execute the command.
     * Each {@link Ticket} shall be stored in the client's database and can be accessed via method
     * {@link TicketDao#getValidTickets}. If the passed parameter is a {@link Ticket}, only that ticket is used;
     * otherwise the parameter is sent as command parameter together with each valid ticket. If the execution
     * fails because the server reports an invalid timeslot for a {@link Ticket}, the execution is repeated
     * with the next valid {@link Ticket}, if any.
     *
     * @param partner The partner of which the command should be executed
     * @param command The command to remotly execute
     * @param ticketOrCommandParameter “Ticket” oder “Command Parameter”; wenn “Ticket”, shall der vom User
     *      bestätigte Ticket benutzt werden oder, falls leer wird ein existierender Ticket geladen.
     *      Ansonsten ist es der Command Parameter welcher an Ticket in den Command Invocation Request
     *      eingepackt werden soll.
     * @return if security of demo mode the method returns a localized text telling how to use it
     * @throws Exception when anything failed - inspect the exceptions error code to see what happened
     */
    public Object executeCommand(Partner partner, Command command, Object ticketOrCommandParameter) throws Exception {
        if ((command != null) && "---demomode---".equals(command.getExecutorPlugin())) {
            Thread.sleep(2000);
            int resId = context.getResources().getIdentifier("demoMode.partner." + partner.getId() + ".command." + command.getName() + ".description", "string", context.getPackageName());
            if (resId != 0)
                return context.getResources().getString(resId);
            else
                return null;
        } else {
            //check bluetooth
            if (partner.getUrl().startsWith("btspp://")) {
                if (!isBluetoothEnabled()) {
                    throw new ActuateSecuredObjectException(ActuateSecuredObjectException.BLUETOOTH_NOT_SUPPORTED);
                }
            }
            DistinguishedNameNormalizer.setDefaultEmail("service@vendor.example");

            PartnerDao partnerDao = this.databaseHelper.getPartnerDao();
            TicketDao ticketDao = this.databaseHelper.getTicketDao();

            List<Partner> ps = partnerDao.queryForAll();
            for (Partner p : ps) {
                log.debug("found partner " + p);
            }

            // create certificate object
            CertificateFactory x509Factory = CertificateFactory.getInstance("X.509");
            final Certificate soCertificate = x509Factory
                    .readCertificate(partner.getEncodedCertificate());

            // session filter
            SessionFilter sessionFilter = new SessionFilter();
            sessionFilter.setSessionManager(this.sessionManager);
            sessionFilter.setKeystore(this.keystore);

            // connection filters
            Vector connectionFilters = new Vector();

            //set filter for the protocol
            FixedProtocolFilter fixedProtocolFilter = new FixedProtocolFilter();
            connectionFilters.addElement(fixedProtocolFilter);

            connectionFilters.addElement(sessionFilter);

            X509AuthenticationFilter authFilter = new X509AuthenticationFilter(this.keystore, DigestFactory.getInstance("SHA-1"));
            authFilter.setCertificateResolver(new CertificateResolver() {

                @Override
                public Certificate resolveCertificate(String certificateSubject) {
                    // the partner's certificate is used for any subject
                    return soCertificate;
                }
            });

            connectionFilters.addElement(authFilter);

            EncryptionFilter encryptionFilter = new EncryptionFilter();
            encryptionFilter.setAdditionalInitializationVectorBytes(16);
            connectionFilters.addElement(encryptionFilter);

            IntegrityFilter integrityFilter = new IntegrityFilter(this.keystore);
            integrityFilter.setIncludeSenderAndReceiverInMac(false);
            connectionFilters.addElement(integrityFilter);

            // create directory
            RemoteDirectory directory = new RemoteDirectory(partner.getUrl());
            directory.setConnectionFilters(connectionFilters);

            CommandExecuter commandExecutor = (CommandExecuter) directory.lookup(CommandExecuter.class);

            //check ticketOrCommandParameter whether user has selected a Ticket or a CommandParameter
            List<Ticket> ticketList;
            if (ticketOrCommandParameter instanceof Ticket) {
                ticketList = new ArrayList<Ticket>();
                ticketList.add((Ticket) ticketOrCommandParameter);
            } else {
                ticketList = ticketDao.getValidTickets(partner.getId(), command.getName());
            }

            // try every ticket until one is accepted
            for (int i = 0; i < ticketList.size(); i++) {

                Ticket ticket = ticketList.get(i);
                CommandExecutionRequest msg = new CommandExecutionRequest();
                msg.setCommand(command.getName());
                msg.setTicket((de.zendero.blueid.data.Ticket) PersistenceUtil.resurrect(de.zendero.blueid.data.Ticket.class, ticket.getEncodedTicket()));

                // set Command Parameter if any exists
                if (!(ticketOrCommandParameter instanceof Ticket)) {
                    msg.setCommandParameter(ticketOrCommandParameter);
                }

                int connectTry = 1;
                while (connectTry <= MAX_NUMBER_OF_CONNECTION_TRIES) {
                    try {
                        return commandExecutor.executeCommand(msg);
                    } catch (ActuateSecuredObjectException e) {
                        // invalid timeslot: continue with the next ticket
                        if (e.getErrorCode() == ActuateSecuredObjectException.NOT_VALID_NOW) {
                            log.warn("timeslot not valid: " + e.getParameter());
                            break;
                        } else {
                            throw e;
                        }
                    } catch (RemoteException e) {
                        // failed to connect: retry
                        if (e.getErrorCode() == RemoteException.FAILED_TO_CONNECT && connectTry != MAX_NUMBER_OF_CONNECTION_TRIES) {
                            log.info("failed to connect - retry!");
                            sleep();
                            connectTry++;
                        } else {
                            throw e;
                        }
                    }
                }
            }
        }
        throw new ActuateSecuredObjectException(ActuateSecuredObjectException.NOT_VALID_NOW);
    }

    private void sleep() {
        try {
            Thread.sleep(SLEEP_TIME_BETWEEN_CONNECTS);
        } catch (InterruptedException e) {
            /* ignore */
        }
    }

    @Override
    public void setKeystore(KeyStore keystore) {
        this.keystore = keystore;
    }

    @Override
    public void setDatabase(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    @Override
    public void setSessionManager(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }
}
