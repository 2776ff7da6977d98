/*
 * Settings of the database locks bound under spring.lock.database.
 */
package org.zenritec.lock.database;

public class DatabaseLockOption {

    // The table of the locks; classpath:org/zenritec/lock/database/schema.sql creates it.
    private String tableName = "platform_lock";

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
