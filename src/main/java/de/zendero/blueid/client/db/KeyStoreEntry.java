package de.zendero.blueid.client.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One key store entry: the encoded key or certificate stored under its alias.
 */
@DatabaseTable(tableName = "keystore")
public class KeyStoreEntry {


    @DatabaseField(id = true)
    private String name;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] encoded;

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getEncoded() {
        return encoded;
    }

    public void setEncoded(byte[] encoded) {
        this.encoded = encoded;
    }
}
