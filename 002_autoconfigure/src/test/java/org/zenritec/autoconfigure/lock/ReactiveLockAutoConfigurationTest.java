/*
 * Tests ReactiveLockRegistry from the reactive lock auto-configuration, which runs a Mono under a
 * per-key lock. step wraps 100 ms of work that records a start event and an end event. Merging two
 * steps on key a with one on key b shows that same-key work runs in turn while work on another key
 * runs alongside. A second test shows that expire-after frees a key held by a Mono that never
 * completes. The last checks that nothing is registered without platform.lock.reactive.enabled.
 */
package org.zenritec.autoconfigure.lock;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.zenritec.autoconfigure.lock.reactive.ReactiveLockAutoConfiguration;
import org.zenritec.reactor.lock.core.ReactiveLockRegistry;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

class ReactiveLockAutoConfigurationTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
        .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class, ReactiveLockAutoConfiguration.class))
        .withPropertyValues("platform.lock.reactive.enabled=true");

    @Test
    void workOfOneKeyRunsInTurnAndOfOtherKeysAlongside() {
        runner.run(context -> {
            ReactiveLockRegistry registry = context.getBean(ReactiveLockRegistry.class);
            // Events are appended from scheduler threads, since Mono.delay completes off the
            // calling thread, so the list must tolerate concurrent adds.
            List<String> events = new CopyOnWriteArrayList<>();
            // merge subscribes to all three steps at once, so they compete for their locks;
            // blockLast waits at most 5 seconds for all of them.
            Flux.merge(step(registry, "a", "1", events), step(registry, "a", "2", events), step(registry, "b", "3", events))
                .blockLast(Duration.ofSeconds(5));
            // Step 2 on key a may start only after step 1 on key a has ended.
            assertThat(events.indexOf("end 1")).isLessThan(events.indexOf("start 2"));
            // Step 3 on key b starts while step 1 is still running, so one key does not block
            // another.
            assertThat(events.indexOf("start 3")).isLessThan(events.indexOf("end 1"));
        });
    }

    @Test
    void aHolderKeepsTheLockNoLongerThanExpireAfter() {
        runner.withPropertyValues("platform.lock.reactive.type=CLH", "platform.lock.reactive.expire-after=200ms").run(context -> {
            ReactiveLockRegistry registry = context.getBean(ReactiveLockRegistry.class);
            // A Mono that never completes holds stuck for as long as the lock lets it.
            registry.lock("stuck", Mono.never()).subscribe();
            // Completes within 2 seconds only if the hold on stuck ends after the 200 ms
            // expire-after.
            assertThat(registry.lock("stuck", Mono.just("next")).block(Duration.ofSeconds(2))).isEqualTo("next");
        });
    }

    @Test
    void staysOffWithoutItsSwitch() {
        new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(ReactiveLockAutoConfiguration.class))
                                      .run(context -> assertThat(context).doesNotHaveBean(ReactiveLockRegistry.class));
    }

    private static Mono<String> step(ReactiveLockRegistry registry, String key, String id, List<String> events) {
        // The start event is recorded inside the lock when the work is subscribed, followed by a
        // 100 ms delay, then the end event; the Mono emits the id.
        return registry.lock(key, Mono.fromRunnable(() -> events.add("start " + id)).then(Mono.delay(Duration.ofMillis(100)))
                                      .then(Mono.fromCallable(() -> {
                                          events.add("end " + id);
                                          return id;
                                      })));
    }
}
