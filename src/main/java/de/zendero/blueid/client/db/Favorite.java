package de.zendero.blueid.client.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A command marked as favorite, stored by secured object id and command name.
 */
@DatabaseTable(tableName = "favorites")
public class Favorite {


    public static final String SO_ID = "soid";
    public static final String CMD_ID = "cmdid";

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(columnName = SO_ID)
    private String soId;
    @DatabaseField(columnName = CMD_ID)
    private String cmdId;

    /**
     * Needed by ORMLite to create rows read from the table.
     */
    Favorite() {
    }

    /**
     * Takes the partner id and the name of the command. The command's partner must be set.
     */
    public Favorite(Command command) {
        this.soId = command.getPartner().getId();
        this.cmdId = command.getName();
    }

    public String getSoId() {
        return soId;
    }

    public String getCmdId() {
        return cmdId;
    }
}
