/*
 * Replaces partners, commands, tickets and ticket commands with a fixed demo set of four partners,
 * then shows an info dialog. Each partner gets one ticket, and each command is linked to that
 * ticket by command name. init copies the needed DAOs from the shared DatabaseHelper, and the
 * private create helpers use those fields. A weak reference to the shown dialog lets cancelDialog
 * close it later.
 */
package de.zendero.blueid.client.db;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.res.StringRes;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import de.zendero.blueid.client.R;
import de.zendero.blueid.client.log.Alert;
import de.zendero.blueid.data.BlueIdPartnerType;
import de.zendero.core.util.callback.CallbackHandler;

import java.lang.ref.WeakReference;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean()
public class DemoEnvironmentCreator {

    /**
     * Set as the executor plugin of every demo command, which marks those commands as demo ones.
     */
    public static final String DEMO_MODE_EXECUTOR_PLUGIN = "---demomode---";

    private static final Logger log = LoggerFactory.getLogger(DemoEnvironmentCreator.class);
    @RootContext
    Context context;

    @Bean
    DatabaseOpenHelper databaseOpenHelper;
    @Bean
    Alert alert;

    @StringRes
    String companyEntranceName;
    @StringRes
    String companyEntranceOpenLabel;
    @StringRes
    String companyEntranceCloseLabel;
    @StringRes
    String companyParkingLotName;
    @StringRes
    String companyParkingLotOpenLabel;
    @StringRes
    String homematicName;
    @StringRes
    String homematicOpenLabel;
    @StringRes
    String homematicUnlockLabel;
    @StringRes
    String homematicLockLabel;
    @StringRes
    String aroundTheWorldName;
    @StringRes
    String aroundTheWorldColorLabel;


    /**
     * Filled by init; createPartner, createTicket and createCommand depend on them, so create
     * works only after injection.
     */
    private PartnerDao partnerDao;
    private RuntimeExceptionDao<Command, Long> commandDao;
    private RuntimeExceptionDao<Ticket, String> ticketDao;
    private RuntimeExceptionDao<TicketCommand, Long> ticketCommandsDao;


    /**
     * Weak, so the dialog can be garbage collected once it is gone; cancelDialog then finds null.
     */
    private WeakReference<Dialog> dialogReference;

    @AfterInject
    void init() {
        DatabaseHelper helper = databaseOpenHelper.getHelper();
        partnerDao = helper.getPartnerDao();
        commandDao = helper.getCommandDao();
        ticketDao = helper.getTicketDao();
        ticketCommandsDao = helper.getTicketCommandsDao();
    }


    /**
     * Only these four tables are cleared, and settings, favorites and other data stay. If an
     * SQLException occurs, it is logged, the remaining steps are skipped and the alert is still
     * shown. Priorities are set per partner, for example open 1 and close 0 for the entrance.
     */
    public void create() {
        log.info("create demo environment");
        try {
            DatabaseHelper helper = databaseOpenHelper.getHelper();
            PartnerDao partnerDao = helper.getPartnerDao();
            RuntimeExceptionDao<Command, Long> commandDao = helper.getCommandDao();
            RuntimeExceptionDao<Ticket, String> ticketDao = helper.getTicketDao();
            RuntimeExceptionDao<TicketCommand, Long> ticketCommandsDao = helper.getTicketCommandsDao();

            partnerDao.deleteBuilder().delete();
            commandDao.deleteBuilder().delete();
            ticketDao.deleteBuilder().delete();
            ticketCommandsDao.deleteBuilder().delete();

            // The first two partners get a null domain; the last two get a domain string.
            Partner companyEntrance = createPartner(companyEntranceName, "companyentrance", "icon_door", null);
            Ticket companyEntranceTicket = createTicket(companyEntrance);
            createCommand(companyEntranceOpenLabel, "open", companyEntrance, companyEntranceTicket, 1, "icon_key_green");
            createCommand(companyEntranceCloseLabel, "close", companyEntrance, companyEntranceTicket, 0, "icon_key_red");

            Partner companyParkingLot = createPartner(companyParkingLotName, "companyparkinglot", "icon_gate", null);
            Ticket companyParkingLotTicket = createTicket(companyParkingLot);
            createCommand(companyParkingLotOpenLabel, "open", companyParkingLot, companyParkingLotTicket, 1, "icon_gate");


            Partner homematic = createPartner(homematicName, "homematic", "icon_homematic", "zendero-blueid-access-homematic-extra-v1.4");
            Ticket homematicTicket = createTicket(homematic);
            // An empty string leaves these commands without an image identifier.
            createCommand(homematicLockLabel, "cha1", homematic, homematicTicket, 2, "");
            createCommand(homematicUnlockLabel, "cha2", homematic, homematicTicket, 1, "");
            createCommand(homematicOpenLabel, "cha3", homematic, homematicTicket, 0, "");


            Partner aroundtheworld = createPartner(aroundTheWorldName, "aroundtheworld", "icon_batm", "zendero-blueid-aroundtheworld");
            Ticket aroundtheworldTicket = createTicket(aroundtheworld);
            createCommand(aroundTheWorldColorLabel, "sdip", aroundtheworld, aroundtheworldTicket, 0, "");

        } catch (SQLException e) {
            log.error("failed to create demo environment", e);
        }
        // Declared final so that the anonymous callbacks below can read it.
        final Resources resources = context.getResources();

        alert.info().withTitle(resources.getString(R.string.demoMode_start_alert_title))
                .and().withCreationCallback(new CallbackHandler() {
            @Override
            public void handle(Object callback) {
                // The creation callback passes the created Dialog, which is kept for cancelDialog.
                dialogReference = new WeakReference<Dialog>((Dialog) callback);
            }
        }).and().withMessage(resources.getString(R.string.demoMode_start_alert_message))
                .and().withPositiveButton(resources.getString(R.string.button_ok)).withoutCallbackHandler()
                .and().withNegativeButton(resources.getString(R.string.demoMode_start_alert_reactivateButton)).withCallbackHandler(new CallbackHandler() {
            @Override
            public void handle(Object callback) {
                // Opens the link from the string resources with ACTION_VIEW, which hands it to
                // whatever app handles the URI.
                String url = resources.getString(R.string.demoMode_start_alert_link);
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(myIntent);
            }
        }).show();
    }


    /**
     * Does nothing if no dialog was created or it was already collected.
     */
    public void cancelDialog() {
        if (dialogReference != null) {
            Dialog dialog = dialogReference.get();
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }

    /**
     * Every demo partner gets the SO_DEVICE type. createOrUpdate updates an existing row whose id
     * matches, and otherwise inserts one.
     */
    private Partner createPartner(String name, String id, String imageIdentifier, String domain) throws SQLException {
        Partner partner = new Partner();
        partner.setType(BlueIdPartnerType.SO_DEVICE.toString());
        partner.setName(name);
        partner.setId(id);
        partner.setImageIdentifier(imageIdentifier);
        partner.setDomain(domain);
        partnerDao.createOrUpdate(partner);
        log.debug("created partner " + partner.getName());
        return partner;
    }


    /**
     * The begin and end values are the widest a long allows. The distinct id is the partner id
     * plus "ticket", so "homematic" gives "homematicticket".
     */
    private Ticket createTicket(Partner partner) throws SQLException {
        Ticket ticket = new Ticket();
        ticket.setBegin(Long.MIN_VALUE);
        ticket.setEnd(Long.MAX_VALUE);
        ticket.setDistinctTicketId(partner.getId() + "ticket");
        ticket.setRecipientPartnerLink(partner.getId());
        ticketDao.createOrUpdate(ticket);
        log.debug("created ticket for " + ticket.getRecipientPartnerLink());
        return ticket;
    }

    /**
     * Each call inserts a new command row with a generated id. The TicketCommand stores only the
     * command name, so "open" for the entrance and "open" for the parking lot are told apart only
     * by their tickets.
     */
    private void createCommand(String label, String name, Partner partner, Ticket ticket, int priority, String imageIdentifier) throws SQLException {
        Command command = new Command();
        command.setLabel(label);
        command.setName(name);
        command.setPartner(partner);
        command.setExecutorPlugin(DEMO_MODE_EXECUTOR_PLUGIN);
        command.setPriority(priority);
        command.setImageIdentifier(imageIdentifier);
        commandDao.createOrUpdate(command);
        log.debug("created command "+command.getLabel());

        TicketCommand ticketCommand = new TicketCommand();
        ticketCommand.setCommand(name);
        ticketCommand.setTicket(ticket);
        ticketCommandsDao.createOrUpdate(ticketCommand);
        log.debug("created ticket command "+ticketCommand.getCommand()+" for "+ticket.getRecipientPartnerLink());
    }

}
