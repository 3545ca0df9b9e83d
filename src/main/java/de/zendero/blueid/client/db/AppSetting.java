package de.zendero.blueid.client.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One application setting, a value stored under a unique key.
 */
@DatabaseTable(tableName = "appsettings")
public class AppSetting {


    @DatabaseField(id = true)
    private String key;
    @DatabaseField
    private String value;

    /**
     * Needed by ORMLite to create rows read from the table.
     */
    AppSetting() {
    }

    public AppSetting(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
