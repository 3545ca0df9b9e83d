/*
 * Persists sessions of the core SessionManager in the sessionentries table, turning each Session
 * into bytes with PersistenceUtil. init() must run after the database helper is set, because every
 * method uses the DAO it fetches. Storing enforces a cap: when more than 100 rows exist, the 20
 * least recently accessed are deleted.
 */
package de.zendero.blueid.client.db;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import de.zendero.core.util.persistence.PersistenceUtil;
import de.zendero.core.util.session.Session;
import de.zendero.core.util.session.SessionManager;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class SessionManagerDao
    extends SessionManager
{
    private static final Logger log = LoggerFactory.getLogger(SessionManagerDao.class);
    private static final long MAX_NUMBER_OF_SESSIONS = 100;
    private static final long REMOVE_SESSIONS = 20;
    @Bean
    DatabaseOpenHelper databaseOpenHelper;
    private RuntimeExceptionDao<SessionEntry, String> sessionDao;

    void init()
    {
        this.sessionDao = this.databaseOpenHelper.getHelper().getSessionDao();
    }
    
    @Override
    public Session getSession(String id)
    {
        // A null id throws NullPointerException here; the lookup itself uses the lowercased id.
        log.info("looking for session for id "+id.toLowerCase());
        SessionEntry entry = this.sessionDao.queryForId(id.toLowerCase());
        log.info("object is "+entry);
        if (entry == null) {
            return null;
        }

        // Reading a session refreshes its stored last-access time, which moves it away from the
        // front of the pruning order.
        entry.setLastAccess(System.currentTimeMillis());
        this.sessionDao.update(entry);
        
        return (Session) PersistenceUtil.resurrect(Session.class, entry.getEncodedSession());
    }
    
    @Override
    public synchronized void storeSession(Session session)
    {
        log.info("store session "+session);
        SessionEntry entry = new SessionEntry();
        entry.setId(session.getId());
        entry.setEncodedSession(PersistenceUtil.persist(session));
        entry.setLastAccess(session.getLastAccessedTime());
        log.debug("trying to store "+entry);
        // createOrUpdate keys on the id, so storing an existing session overwrites its bytes and
        // last-access time instead of adding a row.
        Dao.CreateOrUpdateStatus status = this.sessionDao.createOrUpdate(entry);
        log.debug("num lines changed: "+status.getNumLinesChanged() + ", created: "+status.isCreated() + ", updated: "+status.isUpdated());
        
        //check whether too much sessions are kept
        try {
            // Example: storing the 101st session makes the count 101 > 100, so the 20 entries with
            // the smallest LAST_ACCESS are removed, leaving 81.
            if (this.sessionDao.countOf() > MAX_NUMBER_OF_SESSIONS) {
                //delete 20 oldest entries
                List<SessionEntry> sessionsToDelete = this.sessionDao.queryBuilder().orderBy(SessionEntry.LAST_ACCESS, true).limit(REMOVE_SESSIONS).query();
                int rows = this.sessionDao.delete(sessionsToDelete);
                log.debug("deleted "+rows+" rows");
            }
        } catch (SQLException e) {
            log.error("failed to delete 20 old sessions", e);
        }     
    }
    
    @Override
    public synchronized void removeSession(String sessionId)
    {
        log.info("remove session "+sessionId);
        int rowsDeleted = this.sessionDao.deleteById(sessionId);
        // Deleting an unknown id is not treated as an error; it is only logged.
        if (rowsDeleted == 0) {
            log.warn("no rows were deleted for session "+sessionId);
        }
    }

}
