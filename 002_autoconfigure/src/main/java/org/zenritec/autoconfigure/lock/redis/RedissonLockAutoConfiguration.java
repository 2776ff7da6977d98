/*
 * Registers Redisson-backed lock beans when spring.lock.type is redisson, the lock and Redisson
 * classes are on the classpath and a RedissonClient bean exists. It is ordered after
 * RedissonAutoConfiguration, so a client defined there can satisfy the bean condition, and ahead
 * of LockAutoConfiguration. The nested configuration creates a handler and passes it with the
 * client to a factory named defaultLockFactory.
 */
package org.zenritec.autoconfigure.lock.redis;

import org.redisson.api.RedissonClient;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.lock.LockAutoConfiguration;
import org.zenritec.autoconfigure.redis.RedissonAutoConfiguration;
import org.zenritec.lock.base.LockFactory;
import org.zenritec.lock.redis.RedissonLockFactory;
import org.zenritec.lock.redis.RedissonLockHandler;

@SpringBootConfiguration
@AutoConfigureBefore(value = {LockAutoConfiguration.class})
@AutoConfigureAfter(RedissonAutoConfiguration.class)
@ConditionalOnClass(value = {LockFactory.class, RedissonClient.class})
@ConditionalOnProperty(value = {"spring.lock.type"}, havingValue = "redisson")
public class RedissonLockAutoConfiguration {

    // Nothing inside is created, including the handler, when a bean named defaultLockFactory
    // already exists.
    @ConditionalOnBean(value = {RedissonClient.class})
    @ConditionalOnMissingBean(name = {"defaultLockFactory"})
    @SpringBootConfiguration
    public static class LockFactoryAutoConfiguration {

        @Bean
        protected RedissonLockHandler redissonLockHandler() {
            return new RedissonLockHandler();
        }

        // Unlike the Redis-template factory, this one takes only the client and the handler: no
        // pool size and no Environment.
        @Bean(name = {"defaultLockFactory"})
        protected RedissonLockFactory redissonLockFactory(RedissonClient redissonClient,
                                                          RedissonLockHandler redissonLockHandler) {
            return new RedissonLockFactory(redissonClient, redissonLockHandler);
        }
    }
}
