/*
 * Key-value settings over ORMLite: get looks up the row for a key and returns its value, or null
 * when no row exists, and set inserts or overwrites that key's row.
 */
package de.zendero.blueid.client.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class AppSettingsDao extends RuntimeExceptionDao<AppSetting, String> {

    public AppSettingsDao(Dao<AppSetting, String> appSettingDao) {
        super(appSettingDao);
    }

    public String get(String key) {
        AppSetting setting = queryForId(key);
        return setting != null ? setting.getValue() : null;
    }


    public void set(String key, String value) {
        AppSetting setting = new AppSetting(key, value);
        createOrUpdate(setting);
    }
}
