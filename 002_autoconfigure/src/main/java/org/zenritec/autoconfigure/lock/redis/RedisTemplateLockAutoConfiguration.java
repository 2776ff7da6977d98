/*
 * Registers the Redis-template lock beans when spring.lock.type is redistemplate, the lock and
 * RedisTemplate classes are on the classpath and a RedisTemplate bean exists. The nested
 * configuration creates a handler bean, then a factory named defaultLockFactory built from the
 * template, that handler, the scheduled pool size from LockProperties and the Spring Environment.
 * The outer class is ordered ahead of LockAutoConfiguration.
 */
package org.zenritec.autoconfigure.lock.redis;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.Environment;
import org.springframework.data.redis.core.RedisTemplate;
import org.zenritec.autoconfigure.lock.LockAutoConfiguration;
import org.zenritec.autoconfigure.lock.LockProperties;
import org.zenritec.lock.base.LockFactory;
import org.zenritec.lock.redis.RedisTemplateLockFactory;
import org.zenritec.lock.redis.RedisTemplateLockHandler;

@SpringBootConfiguration
@AutoConfigureBefore(value = {LockAutoConfiguration.class})
@ConditionalOnClass(value = {LockFactory.class, RedisTemplate.class})
@ConditionalOnProperty(value = {"spring.lock.type"}, havingValue = "redistemplate")
public class RedisTemplateLockAutoConfiguration {

    // Skipped entirely when a bean named defaultLockFactory is already registered, so neither the
    // handler nor the factory below is created in that case.
    @ConditionalOnBean(value = {RedisTemplate.class})
    @ConditionalOnMissingBean(name = {"defaultLockFactory"})
    @SpringBootConfiguration
    protected static class LockFactoryAutoConfiguration {

        private Environment environment;

        // The Environment is constructor-injected and kept only to be handed to the factory.
        public LockFactoryAutoConfiguration(Environment environment) {
            this.environment = environment;
        }

        @Bean
        protected RedisTemplateLockHandler redisTemplateLockHandler() {
            return new RedisTemplateLockHandler();
        }

        // This bean name is the one the missing-bean check above tests; the pool size is read from
        // LockProperties each time this method builds the factory.
        @Bean(name = {"defaultLockFactory"})
        protected RedisTemplateLockFactory redisTemplateLock(RedisTemplate redisTemplate,
                                                             RedisTemplateLockHandler redisLockHandler,
                                                             LockProperties lockProperties) {
            return new RedisTemplateLockFactory(redisTemplate,
                                                redisLockHandler,
                                                lockProperties.getScheduledPoolSize(),
                                                environment);
        }
    }
}
