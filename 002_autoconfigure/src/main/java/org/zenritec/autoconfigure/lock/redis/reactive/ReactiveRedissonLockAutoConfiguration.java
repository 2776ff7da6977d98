/*
 * Registers Redisson lock beans from the reactive package when spring.lock.type is redisson and
 * the lock and Redisson classes are on the classpath; unlike the Redis-template reactive
 * configuration, it has no reactive web application condition. It is ordered after
 * RedissonAutoConfiguration and before LockAutoConfiguration. When a RedissonClient bean exists
 * and no bean is named defaultLockFactory, it creates a handler and a factory under that name from
 * the client and handler.
 */
package org.zenritec.autoconfigure.lock.redis.reactive;

import org.redisson.api.RedissonClient;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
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
public class ReactiveRedissonLockAutoConfiguration {

    // If a bean named defaultLockFactory is already registered when this is evaluated, neither the
    // handler nor the factory here is created.
    @ConditionalOnBean(value = {RedissonClient.class})
    @ConditionalOnMissingBean(name = {"defaultLockFactory"})
    @Configuration
    public static class LockFactoryAutoConfiguration {

        @Bean
        public RedissonLockHandler redissonLockHandler() {
            return new RedissonLockHandler();
        }

        @Bean(name = {"defaultLockFactory"})
        public RedissonLockFactory redissonLockFactory(RedissonClient redissonClient,
                                                       RedissonLockHandler redissonLockHandler) {
            return new RedissonLockFactory(redissonClient, redissonLockHandler);
        }
    }
}
