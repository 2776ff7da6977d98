/*
 * Base of the factories whose locks live in a store shared by the application's instances (Redis,
 * a database). A lock is taken in the store with a lease, so that it frees itself should its holder
 * die; the factory's scheduler renews the lease while the lock is held. Each thread takes the lock
 * under an owner of its own, and may take it again while it holds it.
 */
package org.zenritec.lock.base;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import org.springframework.beans.factory.DisposableBean;

public abstract class LeaseLockFactory implements LockFactory, DisposableBean {

    // How long the store keeps a lock whose lease is not renewed.
    protected static final long LEASE_MILLIS = 30_000L;

    private static final long RETRY_MILLIS = 50L;

    private final Map<String, Lock> locks = new ConcurrentHashMap<>();

    private final ScheduledExecutorService renewer;

    private final String ownerPrefix;

    protected LeaseLockFactory(int scheduledPoolSize, String ownerPrefix) {
        this.renewer = Executors.newScheduledThreadPool(Math.max(1, scheduledPoolSize), runnable -> {
            Thread thread = new Thread(runnable, "lock-lease-renewer");
            thread.setDaemon(true);
            return thread;
        });
        this.ownerPrefix = ownerPrefix + ":" + UUID.randomUUID();
    }

    /**
     * Takes the lock in the store for the owner, if nobody holds it, with the lease.
     */
    protected abstract boolean acquire(String name, String owner, long leaseMillis);

    /**
     * Extends the lease of the lock held by the owner.
     */
    protected abstract void renew(String name, String owner, long leaseMillis);

    /**
     * Frees the lock held by the owner.
     */
    protected abstract void release(String name, String owner);

    @Override
    public Lock getLock(String name) {
        return locks.computeIfAbsent(name, LeaseLock::new);
    }

    @Override
    public void destroy() {
        renewer.shutdownNow();
    }

    private class LeaseLock implements Lock {

        private final String name;

        private volatile Thread holder;

        private int holds;

        private String owner;

        private ScheduledFuture<?> renewal;

        LeaseLock(String name) {
            this.name = name;
        }

        @Override
        public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
            Thread current = Thread.currentThread();
            if (holder == current) {
                holds++;
                return true;
            }
            String candidate = ownerPrefix + ":" + current.getId();
            long deadline = System.nanoTime() + unit.toNanos(time);
            while (!acquire(name, candidate, LEASE_MILLIS)) {
                long left = TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime());
                if (left <= 0) {
                    return false;
                }
                Thread.sleep(Math.min(RETRY_MILLIS, left));
            }
            holder = current;
            holds = 1;
            owner = candidate;
            renewal = renewer.scheduleAtFixedRate(() -> renew(name, candidate, LEASE_MILLIS), LEASE_MILLIS / 3, LEASE_MILLIS / 3,
                TimeUnit.MILLISECONDS);
            return true;
        }

        @Override
        public boolean tryLock() {
            try {
                return tryLock(0, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
            while (!tryLock(LEASE_MILLIS, TimeUnit.MILLISECONDS)) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
            }
        }

        @Override
        public void lock() {
            while (!tryLock()) {
                try {
                    Thread.sleep(RETRY_MILLIS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        @Override
        public void unlock() {
            if (holder != Thread.currentThread()) {
                throw new IllegalMonitorStateException("Lock '" + name + "' is not held by this thread");
            }
            if (--holds > 0) {
                return;
            }
            renewal.cancel(false);
            holder = null;
            release(name, owner);
        }

        @Override
        public Condition newCondition() {
            throw new UnsupportedOperationException("A lock shared by the application's instances has no conditions");
        }
    }
}
