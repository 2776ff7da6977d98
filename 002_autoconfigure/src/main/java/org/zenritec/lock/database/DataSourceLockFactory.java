/*
 * Locks kept as rows of a database table, so that the application's instances sharing the
 * database exclude each other.
 */
package org.zenritec.lock.database;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.zenritec.lock.base.LeaseLockFactory;

public class DataSourceLockFactory extends LeaseLockFactory {

    private final String tableName;

    private final JdbcTemplate jdbcTemplate;

    private final DataSourceLockHandler lockHandler;

    public DataSourceLockFactory(String tableName, DataSource dataSource, DataSourceLockHandler lockHandler, int scheduledPoolSize) {
        // The base class appends a random id to "database", so the owner strings of two factory
        // instances differ even on one host; scheduledPoolSize sets how many threads renew leases.
        super(scheduledPoolSize, "database");
        this.tableName = tableName;
        this.jdbcTemplate = new JdbcTemplate(dataSource);
        this.lockHandler = lockHandler;
    }

    @Override
    protected boolean acquire(String name, String owner, long leaseMillis) {
        // The handler first deletes this name's row if its lease has ended, then inserts a new
        // row, and reports false when a live row already holds the name.
        return lockHandler.acquire(jdbcTemplate, tableName, name, owner, leaseMillis);
    }

    @Override
    protected void renew(String name, String owner, long leaseMillis) {
        // Only the expire_at of a row still held by this owner is moved forward; if another owner
        // has taken the lock since, nothing changes.
        lockHandler.renew(jdbcTemplate, tableName, name, owner, leaseMillis);
    }

    @Override
    protected void release(String name, String owner) {
        // Deletes only the row held by this owner, so a row that another owner took after this
        // lease ended is left in place.
        lockHandler.release(jdbcTemplate, tableName, name, owner);
    }
}
