/*
 * Shows stored secured-object devices in an augmented-reality view and triggers a command for the
 * one chosen. It turns every SO_DEVICE partner that has latitude, longitude and altitude into a
 * marker and launches MixView with them. It then reads the chosen object from the activityResult
 * configuration entry, looks the partner up by link and passes it to the registered handler.
 * registerCommandExecutionRequestHandler must run before executeCommand, because the handler is
 * used directly.
 */
package de.zendero.blueid.plugins;

import android.app.Activity;
import android.content.Intent;

import de.zendero.blueid.client.interfaces.CommandExecuterPlugin;
import de.zendero.blueid.client.interfaces.CommandTriggerPlugin;
import de.zendero.blueid.data.BlueIdPartnerType;
import de.zendero.core.data.Command;
import de.zendero.core.data.Partner;
import de.zendero.core.data.PartnerLink;
import de.zendero.core.data.management.PartnerDB;
import de.zendero.core.util.app.ApplicationManager;
import de.zendero.core.util.db.DatabaseManager;

import java.util.ArrayList;
import java.util.Vector;

import org.mixare.Marker;
import org.mixare.MixView;
import org.mixare.reality.PhysicalPlace;

public class ARSecuredObjectViewPlugin implements CommandExecuterPlugin, CommandTriggerPlugin {

    private CommandTriggerPlugin.CommandExecutionRequestHandler handler;
    
 
    public Object executeCommand(Command command, Object param, Partner partner) throws Exception {
        Activity context = (Activity)ApplicationManager.getInstance().getApplicationConfiguration().getObject("androidContext");
        Intent intent = new Intent(context, MixView.class);
        ArrayList<Marker> markers = new ArrayList<Marker>();
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        PartnerDB partnerDB = (PartnerDB)databaseManager.getDB(PartnerDB.class);
        Vector partners = partnerDB.getPartnersByType(BlueIdPartnerType.SO_DEVICE);
        for (int i=0; i<partners.size(); i++) {
            Partner p = (Partner)partners.elementAt(i);
            String latitude = (String)p.getProperty("so.coordinate.latitude");
            String longitude = (String)p.getProperty("so.coordinate.longitude");
            String altitude = (String)p.getProperty("so.coordinate.altitude");
            // Partners missing any one of the three coordinates are skipped, not drawn at a
            // default position.
            if (latitude != null && longitude != null && altitude != null) {
                Marker marker = new Marker();
                marker.mId = p.getId();
                marker.mText = p.getName();
                // The coordinates are stored as strings; a value that is not numeric makes
                // parseDouble throw NumberFormatException, which ends executeCommand.
                marker.mGeoLoc = new PhysicalPlace(Double.parseDouble(latitude), Double.parseDouble(longitude), Double.parseDouble(altitude));
                markers.add(marker);
            }
        }
        intent.putParcelableArrayListExtra("markers", markers);
        // Request code 42 identifies this launch.
        context.startActivityForResult(intent, 42);
        // The result is read from the application configuration right after the launch; if nothing
        // is stored there, no command is triggered.
        Intent result = (Intent)ApplicationManager.getInstance().getApplicationConfiguration().getObject("activityResult");
        if (result != null) {
            // The action string of the result intent is used as the partner link of the chosen
            // marker.
            String soId = result.getAction();
            Partner p = partnerDB.getPartnerByLink(new PartnerLink(soId));
            String defaultCommand = (String)p.getProperty("so.defaultCommand");
            // A configured default command wins; without one, the command is picked only when the
            // partner has exactly one. For example, a partner with two commands and no
            // so.defaultCommand triggers nothing.
            if (defaultCommand != null) {
                Command cmd = p.getCommand(defaultCommand);
                handler.handleCommandExecutionRequest(p, cmd, null);
            } else if (p.getCommands().size() == 1) {
                Command cmd = (Command)p.getCommands().elementAt(0);
                handler.handleCommandExecutionRequest(p, cmd, null);
            }
        }
        // Always returns null; the actual work is done by the handler call.
        return null;
    }

    public void registerCommandExecutionRequestHandler(CommandTriggerPlugin.CommandExecutionRequestHandler handler) {
        this.handler = handler;
    }
    
}
