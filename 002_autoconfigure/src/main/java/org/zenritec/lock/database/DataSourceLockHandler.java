/*
 * The database side of the platform locks: a lock is a row of the lock table, inserted to take it
 * (the name is its key, so a second insert fails while the row is there) and deleted to release it.
 * A row whose lease has ended is deleted before a taker inserts its own.
 */
package org.zenritec.lock.database;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.core.JdbcTemplate;

public class DataSourceLockHandler {

    public boolean acquire(JdbcTemplate jdbcTemplate, String tableName, String name, String owner, long leaseMillis) {
        long now = System.currentTimeMillis();
        jdbcTemplate.update("DELETE FROM " + tableName + " WHERE lock_name = ? AND expire_at < ?", name, now);
        try {
            jdbcTemplate.update("INSERT INTO " + tableName + " (lock_name, lock_owner, expire_at) VALUES (?, ?, ?)", name, owner,
                now + leaseMillis);
            return true;
        } catch (DataIntegrityViolationException e) {
            return false;
        }
    }

    public void renew(JdbcTemplate jdbcTemplate, String tableName, String name, String owner, long leaseMillis) {
        jdbcTemplate.update("UPDATE " + tableName + " SET expire_at = ? WHERE lock_name = ? AND lock_owner = ?",
            System.currentTimeMillis() + leaseMillis, name, owner);
    }

    public void release(JdbcTemplate jdbcTemplate, String tableName, String name, String owner) {
        jdbcTemplate.update("DELETE FROM " + tableName + " WHERE lock_name = ? AND lock_owner = ?", name, owner);
    }
}
