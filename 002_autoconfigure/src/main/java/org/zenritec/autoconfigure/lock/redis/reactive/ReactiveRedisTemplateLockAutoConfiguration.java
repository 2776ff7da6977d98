/*
 * Reactive counterpart of the Redis-template lock setup, active only in a reactive web application
 * with Reactor, the lock classes and ReactiveRedisTemplate on the classpath and spring.lock.type
 * set to redistemplate. When a ReactiveRedisTemplate bean exists and no bean named
 * defaultLockFactory does, it registers a reactive handler bean and a factory under that name. The
 * factory is built from the reactive template, a handler and the scheduled pool size from
 * LockProperties. The class is ordered ahead of LockAutoConfiguration.
 */
package org.zenritec.autoconfigure.lock.redis.reactive;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication.Type;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.core.ReactiveRedisTemplate;
import org.zenritec.autoconfigure.lock.LockAutoConfiguration;
import org.zenritec.autoconfigure.lock.LockProperties;
import org.zenritec.lock.base.LockFactory;
import org.zenritec.lock.redis.RedisTemplateLockHandler;
import org.zenritec.lock.redis.reactive.ReactiveRedisTemplateLockFactory;
import org.zenritec.lock.redis.reactive.ReactiveRedisTemplateLockHandler;

import reactor.core.publisher.Mono;

@SpringBootConfiguration
@ConditionalOnWebApplication(type = Type.REACTIVE)
@AutoConfigureBefore(value = {LockAutoConfiguration.class})
@ConditionalOnClass(value = {Mono.class, LockFactory.class, ReactiveRedisTemplate.class})
@ConditionalOnProperty(value = {"spring.lock.type"}, havingValue = "redistemplate")
public class ReactiveRedisTemplateLockAutoConfiguration {

    // Both bean conditions must hold, a ReactiveRedisTemplate bean present and no bean named
    // defaultLockFactory, or neither bean below is created.
    @ConditionalOnWebApplication(type = Type.REACTIVE)
    @ConditionalOnBean(value = {ReactiveRedisTemplate.class})
    @ConditionalOnMissingBean(name = {"defaultLockFactory"})
    @SpringBootConfiguration
    protected static class LockFactoryAutoConfiguration {

        @Bean
        protected ReactiveRedisTemplateLockHandler redisTemplateLockHandler() {
            return new ReactiveRedisTemplateLockHandler();
        }

        // Parameters are injected by type, so the handler argument resolves to whichever
        // RedisTemplateLockHandler bean the context holds. Unlike the servlet factory, no
        // Environment is passed.
        @Bean(name = {"defaultLockFactory"})
        protected ReactiveRedisTemplateLockFactory redisTemplateLock(ReactiveRedisTemplate reactiveRedisTemplate,
                                                                     RedisTemplateLockHandler redisLockHandler,
                                                                     LockProperties lockProperties) {
            return new ReactiveRedisTemplateLockFactory(reactiveRedisTemplate,
                                                        redisLockHandler,
                                                        lockProperties.getScheduledPoolSize());
        }
    }
}
