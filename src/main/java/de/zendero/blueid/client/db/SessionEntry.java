/*
 * Stores one session as a row in the sessionentries table: the serialized session bytes keyed by
 * the session id, plus a last-access time in the column named by LAST_ACCESS.
 */
package de.zendero.blueid.client.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="sessionentries")
public class SessionEntry
{
    /**
     * Column name shared with SessionManagerDao, which sorts by it to find the oldest sessions to
     * prune.
     */
    public static final String LAST_ACCESS = "LAST_ACCESS";

    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] encodedSession;
    @DatabaseField(id=true)
    private String id;
    @DatabaseField(columnName = LAST_ACCESS)
    private long lastAccess;


    public byte[] getEncodedSession()
    {
        return encodedSession;
    }
    public void setEncodedSession(byte[] encodedSession)
    {
        this.encodedSession = encodedSession;
    }
    public String getId()
    {
        return id;
    }
    public void setId(String id)
    {
        this.id = id;
    }
    public long getLastAccess()
    {
        return lastAccess;
    }
    public void setLastAccess(long lastAccess)
    {
        this.lastAccess = lastAccess;
    }

    /**
     * encodedSession prints in the array's default Object form, not as its bytes.
     */
    @Override
    public String toString()
    {
        return "SessionEntry{" +
            "encodedSession=" + encodedSession +
            ", id='" + id + '\'' +
            ", lastAccess=" + lastAccess +
            '}';
    }
}
