/*
 * Pairs a table name with its version, both as strings; the version is never parsed, so comparing
 * versions is left to callers.
 */
package com.talrinia.android.item;

public class VersionTable {
    private String tableName;
    private String tableVersion;

    public VersionTable(String tableName, String tableVersion) {
        this.tableName = tableName;
        this.tableVersion = tableVersion;
    }

    public String getTableName() {
        return tableName;
    }


    public String getTableVersion() {
        return tableVersion;
    }

}
