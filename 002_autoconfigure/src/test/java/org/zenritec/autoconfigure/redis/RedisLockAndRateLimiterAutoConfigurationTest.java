/*
 * Boots the Redis lock and rate-limiter auto-configurations over a live Redis and checks that each
 * one works only when its own switch is set. A shared runner brings in AOP, both Redis
 * configurations, Redisson and the two feature configurations, and each test adds its switch and
 * any beans it needs. The lock test runs an annotated method on a second thread and steps it
 * through two static latches in a fixed order: the holder takes the lock, a second taker times
 * out, the holder is released, and then the second taker succeeds.
 */
package org.zenritec.autoconfigure.redis;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;
import org.zenritec.autoconfigure.FullyNamedRunners;
import org.redisson.api.RedissonClient;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.aop.AopAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.web.server.ResponseStatusException;
import org.zenritec.redis.lock.RedisLock;
import org.zenritec.redis.lock.RedisLockClient;
import org.zenritec.redis.ratelimiter.RateLimiter;
import org.zenritec.redis.ratelimiter.RedisRateLimiterClient;

/**
 * Against the Redis server on 127.0.0.1:6379 that .ci/run starts.
 */
class RedisLockAndRateLimiterAutoConfigurationTest {

    /**
     * Redisson gets a single client named default, which later shows up as the bean
     * defaultRedissonClient.
     */
    private final ApplicationContextRunner runner = FullyNamedRunners.runner()
        .withConfiguration(AutoConfigurations.of(AopAutoConfiguration.class, RedisAutoConfiguration.class, RedissonAutoConfiguration.class,
            org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration.class, RedisLockAutoConfiguration.class,
            RedisRateLimiterAutoConfiguration.class))
        .withPropertyValues("spring.redis.enabled=true", "spring.redis.host=127.0.0.1", "spring.redisson.enabled=true",
            "spring.redisson.clients.default.config.single-server-config.address=redis://127.0.0.1:6379");

    @Test
    void aMethodUnderTheLockAnnotationExcludesASecondHolder() {
        // Guarded is registered as a bean so that calls to hold() through the context pass under
        // its @RedisLock annotation.
        runner.withPropertyValues("spring.redis.lock.enabled=true").withBean(Guarded.class).run(context -> {
            Guarded guarded = context.getBean(Guarded.class);
            // hold() blocks until RELEASE opens, so it has to run on another thread; the checked
            // InterruptedException is wrapped because runAsync takes a Runnable.
            CompletableFuture<Void> holder = CompletableFuture.runAsync(() -> {
                try {
                    guarded.hold();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            });
            // Waits until hold() has entered, and so holds the lock on KEY, before trying the key
            // again; without this wait the second attempt could win the race.
            Guarded.HELD.await();
            // The second taker waits only 100 ms for the same key and must give up with
            // TimeoutException while the holder still has it.
            assertThatThrownBy(() -> context.getBean(RedisLockClient.class).execute(Guarded.KEY, 100, TimeUnit.MILLISECONDS, () -> "second"))
                .isInstanceOf(TimeoutException.class);
            // Opening RELEASE lets hold() return and free the lock; get() waits for that and
            // rethrows any failure from the holder thread.
            Guarded.RELEASE.countDown();
            holder.get();
            // With the lock free, the same call now runs its supplier and returns that supplier's
            // value.
            assertThat(context.getBean(RedisLockClient.class).execute(Guarded.KEY, 100, TimeUnit.MILLISECONDS, () -> "second"))
                .isEqualTo("second");
        });
    }

    @Test
    void theLockTakesTheClientNamedForItWhenThereAreSeveral() {
        // A second Redisson client named order, on database 1, is added, and client-name picks it
        // for the lock instead of default.
        runner.withPropertyValues("spring.redis.lock.enabled=true", "spring.redis.lock.client-name=order",
            "spring.redisson.clients.order.config.single-server-config.address=redis://127.0.0.1:6379",
            "spring.redisson.clients.order.config.single-server-config.database=1").run(context -> {
                String key = UUID.randomUUID().toString();
                RedissonClient order = context.getBean("orderRedissonClient", RedissonClient.class);
                RedissonClient other = context.getBean("defaultRedissonClient", RedissonClient.class);
                // Inside the locked section the lock is seen through the order client but not
                // through default, which has no database set.
                context.getBean(RedisLockClient.class).execute(key, 1, TimeUnit.SECONDS, () -> {
                    assertThat(order.getLock(key).isLocked()).isTrue();
                    assertThat(other.getLock(key).isLocked()).isFalse();
                    return null;
                });
            });
    }

    @Test
    void theLimiterGrantsTheLimitInAWindowAndRefusesPastIt() {
        // limited.key fills the ${limited.key} placeholder on Limited.call, so each run gets a
        // fresh limiter key.
        runner.withPropertyValues("spring.redis.rate-limiter.enabled=true", "limited.key=" + UUID.randomUUID()).withBean(Limited.class)
              .run(context -> {
                  RedisRateLimiterClient client = context.getBean(RedisRateLimiterClient.class);
                  String key = UUID.randomUUID().toString();
                  // With max 3 in a 300 ms window, calls one to three are allowed and a fourth in
                  // the same window is refused; after a 400 ms sleep the window has passed and a
                  // call is allowed again.
                  for (int i = 0; i < 3; i++) {
                      assertThat(client.isAllowed(key, 3, 300, TimeUnit.MILLISECONDS)).isTrue();
                  }
                  assertThat(client.isAllowed(key, 3, 300, TimeUnit.MILLISECONDS)).isFalse();
                  Thread.sleep(400);
                  assertThat(client.isAllowed(key, 3, 300, TimeUnit.MILLISECONDS)).isTrue();

                  // The annotation allows two calls per window, so the third call here is refused
                  // with a ResponseStatusException whose message holds 429.
                  Limited limited = context.getBean(Limited.class);
                  assertThat(limited.call()).isEqualTo("ok");
                  assertThat(limited.call()).isEqualTo("ok");
                  assertThatThrownBy(limited::call).isInstanceOf(ResponseStatusException.class).hasMessageContaining("429");
              });
    }

    @Test
    void staysOffWithoutTheirSwitches() {
        // Redis and Redisson are on, but without the lock or rate-limiter switch neither client
        // bean is created.
        runner.run(context -> assertThat(context).doesNotHaveBean(RedisLockClient.class).doesNotHaveBean(RedisRateLimiterClient.class));
    }

    public static class Guarded {

        static final String KEY = "redis-lock-test-guarded";

        /**
         * Each latch counts down from one: hold() opens HELD once it runs under the lock, and the
         * test opens RELEASE.
         */
        static final CountDownLatch HELD = new CountDownLatch(1);

        static final CountDownLatch RELEASE = new CountDownLatch(1);

        /**
         * The lock key is the fixed KEY, which is why the test uses the same constant for its
         * direct attempts on the lock.
         */
        @RedisLock(KEY)
        public void hold() throws InterruptedException {
            HELD.countDown();
            RELEASE.await();
        }
    }

    public static class Limited {

        /**
         * A window of 1 in MINUTES lasts one minute, long enough for all three calls in the test
         * to fall inside it.
         */
        @RateLimiter(value = "${limited.key}", max = 2, window = 1, unit = TimeUnit.MINUTES)
        public String call() {
            return "ok";
        }
    }
}
