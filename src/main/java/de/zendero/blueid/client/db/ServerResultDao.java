/*
 * ServerResult table access with a convenience create that builds a row from a secured-object id,
 * a result type and raw bytes. The inherited create rethrows database errors as RuntimeException.
 */
package de.zendero.blueid.client.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class ServerResultDao
    extends RuntimeExceptionDao<ServerResult, Long>
{
    public ServerResultDao(Dao<ServerResult, Long> dao) {
        super(dao);
    }

    public void create(String soId, ServerResult.Type type, byte[] data)
    {
        ServerResult serverResult = new ServerResult();
        serverResult.setSecuredObjectId(soId);
        serverResult.setType(type);
        serverResult.setData(data);
        create(serverResult);
    }

}
