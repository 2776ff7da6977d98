/*
 * Tests the in-memory lock auto-configuration: LockTemplate runs code under a named lock, and
 * @Locked methods run one call at a time. The runner enables locking with a 200 ms acquire
 * timeout, so a second taker of a held name gives up with TimeoutException. In the first test two
 * latches set the order: the holder counts down held once it is inside the lock, then waits on
 * done, so the main thread can try the same name and another name while the lock is held. call
 * adapts code that throws checked exceptions to plain lambdas.
 */
package org.zenritec.autoconfigure.lock;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.aop.AopAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.zenritec.lock.base.LockFactory;
import org.zenritec.lock.base.LockTemplate;
import org.zenritec.lock.base.Locked;
import org.zenritec.lock.base.concurrent.JavaConcurrentLockFactory;

class LockAutoConfigurationTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
        .withConfiguration(AutoConfigurations.of(AopAutoConfiguration.class, LockAutoConfiguration.class))
        .withPropertyValues("platform.lock.enabled=true", "platform.lock.acquire-timeout=200ms");

    @Test
    void runsCodeUnderTheNamedLockAndReleasesItAlsoWhenTheCodeThrows() {
        runner.run(context -> {
            // With no lock type set, the default factory is the java.util.concurrent one.
            assertThat(context.getBean("defaultLockFactory")).isInstanceOf(JavaConcurrentLockFactory.class);
            LockTemplate template = context.getBean(LockTemplate.class);
            CountDownLatch held = new CountDownLatch(1);
            CountDownLatch done = new CountDownLatch(1);
            CompletableFuture<String> holder = CompletableFuture.supplyAsync(() -> call(() -> template.execute("job", () -> {
                held.countDown();
                done.await();
                return "first";
            })));
            // Waits until the holder is inside the lock, so the next attempt is sure to meet a
            // held lock.
            held.await();
            // The same name is still held, so the attempt gives up after the 200 ms acquire
            // timeout.
            assertThatThrownBy(() -> template.execute("job", () -> "second")).isInstanceOf(TimeoutException.class);
            // A different name is a different lock and is not blocked by job.
            assertThat(template.execute("other", () -> "other")).isEqualTo("other");
            done.countDown();
            // Once done is released the holder finishes and the lock on job is freed.
            assertThat(holder.get()).isEqualTo("first");
            // An exception thrown inside the locked code reaches the caller with its message
            // unchanged.
            assertThatThrownBy(() -> template.execute("job", () -> {
                throw new IllegalStateException("boom");
            })).hasMessage("boom");
            // Succeeds only if the lock on job was released after the exception.
            assertThat(template.execute("job", () -> "again")).isEqualTo("again");
        });
    }

    @Test
    void runsAnnotatedMethodsUnderTheirLock() {
        // Counter is registered as a bean, with AOP auto-configuration present, so that @Locked
        // can apply to calls made through the context.
        runner.withBean(Counter.class).run(context -> {
            Counter counter = context.getBean(Counter.class);
            // Four concurrent increments give the lock something to exclude.
            CompletableFuture<?>[] calls = new CompletableFuture<?>[4];
            for (int i = 0; i < calls.length; i++) {
                calls[i] = CompletableFuture.runAsync(() -> call(() -> {
                    counter.increment();
                    return null;
                }));
            }
            CompletableFuture.allOf(calls).get();
            // A count of 4 with no overlap means no update was lost and no two calls were ever
            // inside increment at once.
            assertThat(counter.value()).isEqualTo(4);
            assertThat(counter.overlapped()).isFalse();
        });
    }

    @Test
    void staysOffWithoutItsSwitch() {
        new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(LockAutoConfiguration.class))
                                      .run(context -> assertThat(context).doesNotHaveBean(LockFactory.class));
    }

    /**
     * Wraps any checked exception in an IllegalStateException with the original as its cause, so
     * throwing code can run inside supplyAsync and runAsync lambdas.
     */
    static <T> T call(java.util.concurrent.Callable<T> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Its fields are plain and unsynchronized, so increment gives a correct count only when the
     * lock keeps calls from running together.
     */
    public static class Counter {

        private int value;

        private boolean busy;

        private boolean overlapped;

        @Locked(value = "counter", waitTime = 5000)
        public void increment() throws InterruptedException {
            // Records an overlap when another call is still inside increment.
            overlapped |= busy;
            busy = true;
            // Reads, sleeps 20 ms, then writes, so without exclusion two calls can both read 1 and
            // both write 2, losing one increment.
            int read = value;
            Thread.sleep(20);
            value = read + 1;
            busy = false;
        }

        public int value() {
            return value;
        }

        public boolean overlapped() {
            return overlapped;
        }
    }
}
