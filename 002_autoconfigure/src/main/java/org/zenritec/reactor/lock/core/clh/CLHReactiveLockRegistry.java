/*
 * A reactive lock registry of CLH queue locks: each subscriber to work under a key joins the key's
 * queue behind the last one and starts when its predecessor ends (or has held the lock for
 * expireAfter), in the order they came. With expireEvictIdle, the queue of a key left unused for
 * expireAfter is dropped.
 */
package org.zenritec.reactor.lock.core.clh;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.zenritec.reactor.lock.core.ReactiveLockRegistry;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.core.publisher.MonoProcessor;

public class CLHReactiveLockRegistry implements ReactiveLockRegistry {

    private final boolean expireEvictIdle;

    private final Duration expireAfter;

    private final Map<String, Queue> queues = new ConcurrentHashMap<>();

    public CLHReactiveLockRegistry(boolean expireEvictIdle, Duration expireAfter) {
        this.expireEvictIdle = expireEvictIdle;
        this.expireAfter = expireAfter;
    }

    @Override
    public <T> Mono<T> lock(String key, Mono<T> mono) {
        return lock(key, mono.flux()).next();
    }

    @Override
    public <T> Flux<T> lock(String key, Flux<T> flux) {
        return Flux.defer(() -> {
            evictIdle();
            MonoProcessor<Void> node = MonoProcessor.create();
            AtomicReference<Mono<Void>> predecessor = new AtomicReference<>();
            // Joined within the map's compute, so that a queue is never dropped while joined.
            Queue queue = queues.compute(key, (name, existing) -> {
                Queue joined = null == existing ? new Queue() : existing;
                predecessor.set(joined.join(node));
                return joined;
            });
            return predecessor.get().timeout(expireAfter, Mono.empty()).thenMany(flux).doFinally(signal -> queue.leave(node));
        });
    }

    private void evictIdle() {
        if (expireEvictIdle) {
            long idleSince = System.nanoTime() - expireAfter.toNanos();
            for (String key : queues.keySet()) {
                queues.computeIfPresent(key, (name, queue) -> queue.idleSince(idleSince) ? null : queue);
            }
        }
    }

    private static final class Queue {

        private final AtomicReference<MonoProcessor<Void>> tail = new AtomicReference<>();

        private volatile long lastUsed = System.nanoTime();

        Mono<Void> join(MonoProcessor<Void> node) {
            lastUsed = System.nanoTime();
            MonoProcessor<Void> predecessor = tail.getAndSet(node);
            return null == predecessor ? Mono.empty() : predecessor;
        }

        void leave(MonoProcessor<Void> node) {
            lastUsed = System.nanoTime();
            node.onComplete();
        }

        boolean idleSince(long time) {
            MonoProcessor<Void> last = tail.get();
            return lastUsed - time < 0 && (null == last || last.isTerminated());
        }
    }
}
