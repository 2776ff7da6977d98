/*
 * Checks that Redisson clients are built per configured name and that Spring Data Redis, in both
 * blocking and reactive form, can run over Redisson. The first test configures clients default and
 * order, the second on database 1. It writes through one client and reads through the other to
 * prove they are separate. It keeps the order client in an AtomicReference so that, once the
 * context has closed, it can check the client was shut down. The second test starts a web context
 * and then a reactive one, each set up through spring.redis.redisson properties rather than
 * spring.redisson clients.
 */
package org.zenritec.autoconfigure.redis;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.zenritec.autoconfigure.FullyNamedRunners;
import org.redisson.api.RedissonClient;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.cache.CacheAutoConfiguration;
import org.springframework.boot.autoconfigure.data.redis.RedisReactiveAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.data.redis.connection.ReactiveRedisConnectionFactory;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.ReactiveStringRedisTemplate;
import org.redisson.spring.data.connection.RedissonConnectionFactory;
import org.zenritec.autoconfigure.redis.reactive.ReactiveRedisConfigAutoConfiguration;
import org.zenritec.redis.RedisDataOperation;

/**
 * Against the Redis server on 127.0.0.1:6379 that .ci/run starts.
 */
class RedissonAutoConfigurationTest {

    @Test
    void registersAConnectedClientPerConfiguredName() {
        // The AtomicReference lets the lambda pass the client out of run, so it can still be
        // checked after the context closes.
        AtomicReference<RedissonClient> order = new AtomicReference<>();
        FullyNamedRunners.runner().withConfiguration(AutoConfigurations.of(RedissonAutoConfiguration.class))
            .withPropertyValues("spring.redis.enabled=true", "spring.redisson.enabled=true",
                "spring.redisson.clients.default.config.single-server-config.address=redis://127.0.0.1:6379",
                "spring.redisson.clients.order.config.single-server-config.address=redis://127.0.0.1:6379",
                "spring.redisson.clients.order.config.single-server-config.database=1")
            .run(context -> {
                // Each name under spring.redisson.clients yields a bean named
                // <name>RedissonClient, and redissonClient resolves to the same object as the
                // default one rather than to a third client.
                assertThat(context).getBeans(RedissonClient.class).containsOnlyKeys("defaultRedissonClient", "orderRedissonClient");
                assertThat(context.getBean("redissonClient")).isSameAs(context.getBean("defaultRedissonClient"));
                order.set(context.getBean("orderRedissonClient", RedissonClient.class));
                String key = UUID.randomUUID().toString();
                // A bucket written on database 1 through order does not exist for default;
                // getAndDelete then both checks the value and removes it.
                order.get().getBucket(key).set("in database 1");
                assertThat(context.getBean("defaultRedissonClient", RedissonClient.class).getBucket(key).isExists()).isFalse();
                assertThat(order.get().getBucket(key).getAndDelete()).isEqualTo("in database 1");
            });
        // run has closed the context by this point, and closing it shut the client down.
        assertThat(order.get().isShutdown()).isTrue();
    }

    @Test
    void springDataRedisRunsOverRedisson() {
        // spring.redis.redisson.enabled makes the RedisConnectionFactory a
        // RedissonConnectionFactory, so writes through RedisDataOperation go through Redisson.
        FullyNamedRunners.webRunner()
            .withConfiguration(AutoConfigurations.of(RedisAutoConfiguration.class, RedisConfigAutoConfiguration.class,
                RedisTemplateAutoConfiguration.class, CacheAutoConfiguration.class, org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration.class))
            .withPropertyValues("spring.redis.enabled=true", "spring.redis.redisson.enabled=true",
                "spring.redis.redisson.config.single-server-config.address=redis://127.0.0.1:6379")
            .run(context -> {
                assertThat(context.getBean(RedisConnectionFactory.class)).isInstanceOf(RedissonConnectionFactory.class);
                RedisDataOperation operation = context.getBean(RedisDataOperation.class);
                String key = UUID.randomUUID().toString();
                operation.set("test", key, "over redisson", null);
                // countExists on the prefixed key gives 1, so the key written through Spring Data
                // is visible to the Redisson client.
                assertThat(context.getBean(RedissonClient.class).getKeys().countExists("test:" + key)).isEqualTo(1);
                assertThat(operation.delete("test", key)).isTrue();
            });
        // This runner sets no spring.redis.enabled, yet the reactive configuration alone makes
        // ReactiveRedisConnectionFactory Redisson-backed.
        FullyNamedRunners.reactiveRunner()
            .withConfiguration(AutoConfigurations.of(RedisAutoConfiguration.class, ReactiveRedisConfigAutoConfiguration.class,
                RedisReactiveAutoConfiguration.class))
            .withPropertyValues("spring.redis.redisson.enabled=true",
                "spring.redis.redisson.config.single-server-config.address=redis://127.0.0.1:6379")
            .run(context -> {
                assertThat(context.getBean(ReactiveRedisConnectionFactory.class)).isInstanceOf(RedissonConnectionFactory.class);
                ReactiveStringRedisTemplate template = context.getBean(ReactiveStringRedisTemplate.class);
                String key = UUID.randomUUID().toString();
                // set is chained to get with then and blocked on, so the value read is the one
                // just written.
                assertThat(template.opsForValue().set(key, "reactive").then(template.opsForValue().get(key)).block()).isEqualTo("reactive");
                template.delete(key).block();
            });
    }
}
