/*
 * Partner table access that adds one query: partners whose type column equals the SO_DEVICE value,
 * sorted by name ascending. The query builder's SQLException is passed through unwrapped rather
 * than turned into a runtime exception.
 */
package de.zendero.blueid.client.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import de.zendero.blueid.data.BlueIdPartnerType;

import java.sql.SQLException;
import java.util.List;

public class PartnerDao
    extends RuntimeExceptionDao<Partner, String>
{
    public PartnerDao(Dao<Partner, String> dao) {
        super(dao);
    }

    public List<Partner> getAllSecuredObjects()
        throws SQLException
    {
        return queryBuilder().orderBy("name", true).where().eq("type", BlueIdPartnerType.SO_DEVICE.toString()).query();
    }

}
