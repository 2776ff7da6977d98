/*
 * Registers a database-backed lock factory when spring.lock.type is "database" and LockFactory is
 * on the classpath. The factory is built from a DataSource, a handler, a table name from
 * spring.lock.database, and the scheduled pool size from the shared lock properties.
 */
package org.zenritec.autoconfigure.lock.database;

import javax.sql.DataSource;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.lock.LockAutoConfiguration;
import org.zenritec.autoconfigure.lock.LockProperties;
import org.zenritec.lock.base.LockFactory;
import org.zenritec.lock.database.DataSourceLockFactory;
import org.zenritec.lock.database.DataSourceLockHandler;

@SpringBootConfiguration
@ConditionalOnClass(LockFactory.class)
@AutoConfigureBefore(LockAutoConfiguration.class)
@ConditionalOnProperty(value = "spring.lock.type", havingValue = "database")
public class DatabaseLockAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "spring.lock.database", ignoreInvalidFields = true)
    protected DatabaseLockProperties databaseLockProperties() {
        return new DatabaseLockProperties();
    }

    /**
     * 数据库锁工厂
     */
    @SpringBootConfiguration
    @ConditionalOnMissingBean(name = "databaseLockFactory")
    @ConditionalOnBean(DataSource.class)
    protected static class LockFactoryAutoConfiguration {
        @Bean
        protected DataSourceLockHandler dataSourceLockHandler() {
            return new DataSourceLockHandler();
        }

        /**
         * This name must stay equal to the one checked on the class so that a user-defined factory
         * replaces this one.
         */
        @Bean(name = "databaseLockFactory")
        public DataSourceLockFactory dataSourceLockFactory(DataSource dataSource, DataSourceLockHandler dataSourceLockHandler,
                                                           LockProperties lockProperties, DatabaseLockProperties databaseLockProperties) {
            // LockProperties must come from another configuration, since no bean of that type is
            // declared here.
            return new DataSourceLockFactory(databaseLockProperties.getTableName(), dataSource, dataSourceLockHandler,
                    lockProperties.getScheduledPoolSize());
        }
    }

}
