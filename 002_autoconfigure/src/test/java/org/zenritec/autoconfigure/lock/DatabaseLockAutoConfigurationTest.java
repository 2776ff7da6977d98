/*
 * Tests the database lock auto-configuration against an embedded data source whose platform_lock
 * table comes from schema.sql. A held lock is a row keyed by lock_name with lock_owner and
 * expire_at columns. The first test checks reentry, that another thread is refused, that only the
 * owning thread can release, and that the row goes away once every hold is released. The second
 * checks that a row whose lease has ended is taken over. rows counts the rows for db-job.
 */
package org.zenritec.autoconfigure.lock;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.JdbcTemplateAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.jdbc.core.JdbcTemplate;
import org.zenritec.autoconfigure.lock.database.DatabaseLockAutoConfiguration;
import org.zenritec.lock.base.LockFactory;
import org.zenritec.lock.base.LockTemplate;
import org.zenritec.lock.database.DataSourceLockFactory;

class DatabaseLockAutoConfigurationTest {

    /**
     * generate-unique-name gives each context its own embedded database, so rows left by one test
     * cannot leak into another; spring.lock.type=database selects the database factory.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
        .withConfiguration(AutoConfigurations.of(DataSourceAutoConfiguration.class, JdbcTemplateAutoConfiguration.class,
            DatabaseLockAutoConfiguration.class, LockAutoConfiguration.class))
        .withPropertyValues("platform.lock.enabled=true", "spring.lock.type=database", "spring.datasource.generate-unique-name=true",
            "spring.datasource.schema=classpath:org/zenritec/lock/database/schema.sql");

    @Test
    void aLockIsARowThatBlocksAnotherTakerUntilDeleted() {
        runner.run(context -> {
            // Exactly one LockFactory bean, named databaseLockFactory, must be registered.
            assertThat(context).getBeans(LockFactory.class).containsOnlyKeys("databaseLockFactory");
            assertThat(context.getBean(LockTemplate.class).execute("db-job", () -> "ran")).isEqualTo("ran");
            JdbcTemplate jdbc = context.getBean(JdbcTemplate.class);
            Lock lock = context.getBean(DataSourceLockFactory.class).getLock("db-job");
            // Taking the lock a second time from the same thread succeeds, so the lock is
            // reentrant; one unlock then leaves one hold.
            assertThat(lock.tryLock(1, TimeUnit.SECONDS)).isTrue();
            assertThat(lock.tryLock()).isTrue();
            lock.unlock();
            // With one hold left, the row must still be there.
            assertThat(rows(jdbc)).isEqualTo(1);
            // A pool thread is not the owner, so its tryLock must fail while the row exists.
            assertThat(CompletableFuture.supplyAsync(lock::tryLock).get()).isFalse();
            // An unlock from a non-owner thread throws IllegalMonitorStateException; join wraps it
            // in a CompletionException, which is why the cause is checked.
            assertThatThrownBy(() -> CompletableFuture.runAsync(lock::unlock).join()).hasCauseInstanceOf(IllegalMonitorStateException.class);
            // Releasing the last hold deletes the row.
            lock.unlock();
            assertThat(rows(jdbc)).isZero();
        });
    }

    @Test
    void aLockWhoseLeaseEndedIsTakenOver() {
        runner.run(context -> {
            JdbcTemplate jdbc = context.getBean(JdbcTemplate.class);
            // Inserts a row held by another owner with expire_at set to 1, which the test treats
            // as an ended lease.
            jdbc.update("INSERT INTO platform_lock (lock_name, lock_owner, expire_at) VALUES (?, ?, ?)", "db-job", "dead-instance", 1L);
            Lock lock = context.getBean(DataSourceLockFactory.class).getLock("db-job");
            // The ended lease does not block this tryLock, and the owner column is rewritten to
            // the new holder.
            assertThat(lock.tryLock()).isTrue();
            assertThat(jdbc.queryForObject("SELECT lock_owner FROM platform_lock WHERE lock_name = ?", String.class, "db-job"))
                .isNotEqualTo("dead-instance");
            lock.unlock();
        });
    }

    private static int rows(JdbcTemplate jdbc) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM platform_lock WHERE lock_name = ?", Integer.class, "db-job");
    }
}
