/*
 * Sets up the annotation-driven locking beans when LockFactory is on the classpath and
 * platform.lock.enabled is "true". Lock settings are bound from platform.lock. If no LockFactory
 * bean is defined, for example the databaseLockFactory from the JDBC configuration, a plain
 * in-process JavaConcurrentLockFactory is registered as defaultLockFactory, with a warning.
 * LockTemplate combines the factory, the settings and the application context, and LockAspect uses
 * LockTemplate with the same settings. A user-defined bean of any of these types replaces the
 * default one.
 */
package org.zenritec.autoconfigure.lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.zenritec.lock.base.LockAspect;
import org.zenritec.lock.base.LockFactory;
import org.zenritec.lock.base.LockTemplate;
import org.zenritec.lock.base.concurrent.JavaConcurrentLockFactory;

@SpringBootConfiguration
@ConditionalOnClass(LockFactory.class)
@ConditionalOnProperty(value = "platform.lock.enabled", havingValue = "true")
public class LockAutoConfiguration {

    /**
     * With ignoreInvalidFields, values under platform.lock that cannot be converted are skipped
     * instead of failing startup.
     */
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "platform.lock", ignoreInvalidFields = true)
    protected LockProperties lockProperties() {
        return new LockProperties();
    }

    /**
     * DatabaseLockAutoConfiguration is ordered before this class, so when its databaseLockFactory
     * is defined, this fallback is skipped.
     */
    @SpringBootConfiguration
    @ConditionalOnMissingBean(LockFactory.class)
    @ConditionalOnClass(value = {
            LockFactory.class,
            JavaConcurrentLockFactory.class
    })
    protected static class JavaConcurrentLockAutoConfiguration {
        private Logger log = LoggerFactory.getLogger(this.getClass());

        @Bean(name = "defaultLockFactory")
        protected LockFactory javaConcurrentLockFactory() {
            log.warn("Warning !!! You are using 'java.util.concurrent.locks.Lock'.");
            return new JavaConcurrentLockFactory();
        }
    }

    @Bean
    @ConditionalOnMissingBean
    protected LockAspect lockAspect(LockProperties lockProperties, LockTemplate lockTemplate) {
        return new LockAspect(lockProperties, lockTemplate);
    }

    @Bean
    @ConditionalOnMissingBean
    protected LockTemplate lockTemplate(ObjectProvider<LockFactory> lockFactory, LockProperties lockProperties,
            ApplicationContext applicationContext) {
        // getIfAvailable yields null when no LockFactory bean exists, so LockTemplate can receive
        // a null factory.
        return new LockTemplate(lockFactory.getIfAvailable(), lockProperties, applicationContext);
    }
}
