/*
 * Owns the SQLite database through ORMLite. It creates all eleven entity tables on first open and
 * applies the single schema step for upgrades from version 25. It hands out one lazily created DAO
 * per entity and caches it in a field, so repeated calls return the same instance. killDatabases
 * empties every one of those tables while keeping the schema.
 */
package de.zendero.blueid.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {


    private static final Logger log = LoggerFactory.getLogger(DatabaseHelper.class);
    private static final String DATABASE_NAME = "blueid";
    /**
     * A higher value than the one stored on the device makes Android call onUpgrade with the old
     * value.
     */
    private static final int DATABASE_VERSION = 26;

    /**
     * Each DAO is null until its getter first runs, and is then reused.
     */
    private AppSettingsDao appSettingsDao;
    private RuntimeExceptionDao<KeyStoreEntry, String> keyStoreDao;
    private PartnerDao partnerDao;
    private RuntimeExceptionDao<PartnerProperty, Long> partnerPropertyDao;
    private RuntimeExceptionDao<Command, Long> commandDao;
    private RuntimeExceptionDao<Favorite, Long> favoriteDao;
    private RuntimeExceptionDao<ResourceItem, String> resourceDao;
    private RuntimeExceptionDao<SessionEntry, String> sessionDao;
    private RuntimeExceptionDao<TicketCommand, Long> ticketCommandsDao;
    private TicketDao ticketDao;
    private ServerResultDao serverResultDao;


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when no database exists yet. onCreate cannot throw SQLException, so a failure is
     * logged and rethrown unchecked, and the database is not opened.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            log.debug("onCreate");
            TableUtils.createTable(connectionSource, KeyStoreEntry.class);
            TableUtils.createTable(connectionSource, AppSetting.class);
            TableUtils.createTable(connectionSource, Favorite.class);

            TableUtils.createTable(connectionSource, Partner.class);
            TableUtils.createTable(connectionSource, PartnerProperty.class);
            TableUtils.createTable(connectionSource, Command.class);
            TableUtils.createTable(connectionSource, Ticket.class);
            TableUtils.createTable(connectionSource, TicketCommand.class);

            TableUtils.createTable(connectionSource, SessionEntry.class);

            TableUtils.createTable(connectionSource, ResourceItem.class);
            TableUtils.createTable(connectionSource, ServerResult.class);


        } catch (SQLException e) {
            log.warn("Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Only version 25 is handled: upgrading 25 to 26 adds the partners.domain column. Any other
     * old version, for example 24, gets no schema change at all.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        log.debug("onUpgrade");
        if (oldVersion == 25) {
            db.execSQL("alter table partners add column domain text");
        }
    }

    /**
     * Deletes all rows in the eleven tables and keeps the tables. The first SQLException stops the
     * sequence, so the tables after it keep their rows; the error is only logged, and the caller
     * is not told.
     */
    public void killDatabases() {
        try {
            getKeyStoreDao().deleteBuilder().delete();
            getAppSettingsDao().deleteBuilder().delete();
            getSessionDao().deleteBuilder().delete();
            getPartnerDao().deleteBuilder().delete();
            getPartnerPropertyDao().deleteBuilder().delete();
            getCommandDao().deleteBuilder().delete();
            getTicketDao().deleteBuilder().delete();
            getTicketCommandsDao().deleteBuilder().delete();
            getFavoriteDao().deleteBuilder().delete();
            getResourceDao().deleteBuilder().delete();
            getServerResultDao().deleteBuilder().delete();
        } catch (SQLException e) {
            log.error("failed to kill databases", e);
        }

    }

    /**
     * Wraps the raw ORMLite DAO in PartnerDao on first use. A creation failure surfaces as a
     * RuntimeException, because callers do not handle SQLException.
     */
    public PartnerDao getPartnerDao() {
        if (partnerDao == null) {
            try {
                partnerDao = new PartnerDao(DaoManager.createDao(getConnectionSource(), Partner.class));
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return partnerDao;
    }

    public RuntimeExceptionDao<PartnerProperty, Long> getPartnerPropertyDao() {
        if (partnerPropertyDao == null) {
            // getRuntimeExceptionDao is ORMLite's cached wrapper that turns SQLException into
            // RuntimeException.
            partnerPropertyDao = getRuntimeExceptionDao(PartnerProperty.class);
        }
        return partnerPropertyDao;
    }

    public RuntimeExceptionDao<Favorite, Long> getFavoriteDao() {
        if (favoriteDao == null) {
            favoriteDao = getRuntimeExceptionDao(Favorite.class);
        }
        return favoriteDao;
    }

    public RuntimeExceptionDao<KeyStoreEntry, String> getKeyStoreDao() {
        if (keyStoreDao == null) {
            keyStoreDao = getRuntimeExceptionDao(KeyStoreEntry.class);
        }
        return keyStoreDao;
    }

    public RuntimeExceptionDao<Command, Long> getCommandDao() {
        if (commandDao == null) {
            commandDao = getRuntimeExceptionDao(Command.class);
        }
        return commandDao;
    }

    /**
     * Creating the ticket DAO also creates the ticket-commands DAO, which it receives in its
     * constructor.
     */
    public TicketDao getTicketDao() {
        if (ticketDao == null) {
            try {
                ticketDao = new TicketDao(DaoManager.createDao(getConnectionSource(), Ticket.class), getTicketCommandsDao());
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return ticketDao;
    }

    public RuntimeExceptionDao<TicketCommand, Long> getTicketCommandsDao() {
        if (ticketCommandsDao == null) {
            ticketCommandsDao = getRuntimeExceptionDao(TicketCommand.class);
        }
        return ticketCommandsDao;
    }

    public RuntimeExceptionDao<SessionEntry, String> getSessionDao() {
        if (sessionDao == null) {
            sessionDao = getRuntimeExceptionDao(SessionEntry.class);
        }
        return sessionDao;
    }

    public RuntimeExceptionDao<ResourceItem, String> getResourceDao() {
        if (resourceDao == null) {
            resourceDao = getRuntimeExceptionDao(ResourceItem.class);
        }
        return resourceDao;
    }

    public AppSettingsDao getAppSettingsDao() {
        if (appSettingsDao == null) {
            try {
                appSettingsDao = new AppSettingsDao(DaoManager.createDao(getConnectionSource(), AppSetting.class));
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return appSettingsDao;
    }

    public ServerResultDao getServerResultDao() {
        if (serverResultDao == null) {
            try {
                serverResultDao = new ServerResultDao(DaoManager.createDao(getConnectionSource(), ServerResult.class));
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return serverResultDao;
    }
}
