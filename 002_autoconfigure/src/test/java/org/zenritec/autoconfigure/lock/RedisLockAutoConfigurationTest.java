/*
 * Tests the Redis-backed lock factories, namely the RedisTemplate one, the reactive template one
 * and the Redisson one, against a local Redis server. Each test nests two runs of the same runner,
 * giving two separate contexts that share the server, like two instances of an application.
 * assertExcludes checks that a lock taken through the first context is visible in Redis and
 * refuses the second context until it is released. A separate Redisson client, made by redisson
 * and shut down in a finally block, reads Redis state for the checks and in the reactive test also
 * backs the connection factory.
 */
package org.zenritec.autoconfigure.lock;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.junit.jupiter.api.Test;
import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.redisson.spring.data.connection.RedissonConnectionFactory;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.autoconfigure.data.redis.RedisReactiveAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.context.runner.ReactiveWebApplicationContextRunner;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.zenritec.autoconfigure.lock.redis.RedisTemplateLockAutoConfiguration;
import org.zenritec.autoconfigure.lock.redis.RedissonLockAutoConfiguration;
import org.zenritec.autoconfigure.lock.redis.reactive.ReactiveRedisTemplateLockAutoConfiguration;
import org.zenritec.autoconfigure.lock.redis.reactive.ReactiveRedissonLockAutoConfiguration;
import org.zenritec.autoconfigure.redis.RedissonAutoConfiguration;
import org.zenritec.lock.base.LockFactory;
import org.zenritec.lock.redis.RedisTemplateLockFactory;
import org.zenritec.lock.redis.RedissonLockFactory;
import org.zenritec.lock.redis.reactive.ReactiveRedisTemplateLockFactory;

/**
 * Against the Redis server on 127.0.0.1:6379 that .ci/run starts.
 */
class RedisLockAutoConfigurationTest {

    /**
     * Properties shared by every runner: locking on and the Redis host.
     */
    private static final String[] PROPERTIES = {"platform.lock.enabled=true", "spring.redis.host=127.0.0.1"};

    @Test
    void redisTemplateLocksAreKeysThatExcludeAnotherInstance() {
        ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(RedisAutoConfiguration.class, RedisTemplateLockAutoConfiguration.class,
                LockAutoConfiguration.class))
            .withPropertyValues(PROPERTIES).withPropertyValues("spring.lock.type=redistemplate");
        // The inner run happens while the outer context is still open, so both contexts exist at
        // the same time.
        runner.run(first -> runner.run(second -> {
            assertThat(first.getBean("defaultLockFactory")).isInstanceOf(RedisTemplateLockFactory.class);
            StringRedisTemplate redis = first.getBean(StringRedisTemplate.class);
            // The lock is stored as a key made of the prefix platform:lock: and the lock name, and
            // hasKey shows whether it is held.
            assertExcludes(first, second, () -> redis.hasKey("platform:lock:redis-job"), "redis-job");
        }));
    }

    @Test
    void reactiveTwinLocksThroughTheReactiveTemplate() {
        RedissonClient redisson = redisson();
        try {
            ReactiveWebApplicationContextRunner runner = new ReactiveWebApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(RedisReactiveAutoConfiguration.class,
                    ReactiveRedisTemplateLockAutoConfiguration.class, LockAutoConfiguration.class))
                .withBean(RedissonConnectionFactory.class, () -> new RedissonConnectionFactory(redisson))
                .withPropertyValues(PROPERTIES).withPropertyValues("spring.lock.type=redistemplate");
            runner.run(first -> runner.run(second -> {
                assertThat(first.getBean("defaultLockFactory")).isInstanceOf(ReactiveRedisTemplateLockFactory.class);
                // countExists returns how many of the given keys exist, so 1 means the lock key is
                // present.
                assertExcludes(first, second, () -> redisson.getKeys().countExists("platform:lock:reactive-job") == 1, "reactive-job");
            }));
        } finally {
            redisson.shutdown();
        }
    }

    @Test
    void redissonLocksExcludeOtherHolders() {
        RedissonClient redisson = redisson();
        try {
            ApplicationContextRunner runner = new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(RedissonLockAutoConfiguration.class, ReactiveRedissonLockAutoConfiguration.class,
                    LockAutoConfiguration.class, RedissonAutoConfiguration.class))
                .withPropertyValues(PROPERTIES).withPropertyValues("spring.lock.type=redisson", "spring.redis.enabled=true",
                    "spring.redisson.enabled=true", "spring.redisson.clients.default.config.single-server-config.address=redis://127.0.0.1:6379");
            runner.run(first -> runner.run(second -> {
                // Both the blocking and the reactive Redisson configurations are loaded, yet
                // exactly one LockFactory bean may exist.
                assertThat(first).getBeans(LockFactory.class).hasSize(1);
                assertThat(first.getBean("defaultLockFactory")).isInstanceOf(RedissonLockFactory.class);
                // isLocked reads the lock state of the same key through the test's own client.
                assertExcludes(first, second, () -> redisson.getLock("platform:lock:redisson-job").isLocked(), "redisson-job");
            }));
        } finally {
            redisson.shutdown();
        }
    }

    private static RedissonClient redisson() {
        Config config = new Config();
        config.useSingleServer().setAddress("redis://127.0.0.1:6379");
        return Redisson.create(config);
    }

    /**
     * The lock taken through the first application is seen in Redis and refuses the second one
     * (on another thread, as Redisson's locks belong to threads) until it is released.
     */
    private static void assertExcludes(ConfigurableApplicationContext first, ConfigurableApplicationContext second,
                                       java.util.function.BooleanSupplier stored, String name) throws Exception {
        // Both locks use the same name, each through its own context's factory.
        Lock held = first.getBean(LockFactory.class).getLock(name);
        Lock other = second.getBean(LockFactory.class).getLock(name);
        // The first lock is taken on the test thread.
        assertThat(held.tryLock(1, TimeUnit.SECONDS)).isTrue();
        try {
            assertThat(stored.getAsBoolean()).isTrue();
            // The second context tries on a pool thread and must be refused.
            assertThat(CompletableFuture.supplyAsync(other::tryLock).get()).isFalse();
        } finally {
            // Releasing in finally keeps a failed assertion from leaving the lock held in the
            // shared Redis for the next test.
            held.unlock();
        }
        // After release the stored state must be gone.
        assertThat(stored.getAsBoolean()).isFalse();
        // Taking and releasing happen in one task, so both run on the same pool thread.
        assertThat(CompletableFuture.supplyAsync(() -> {
            boolean taken = other.tryLock();
            other.unlock();
            return taken;
        }).get()).isTrue();
    }
}
