/*
 * Locks of this JVM only: one ReentrantLock per name.
 */
package org.zenritec.lock.base.concurrent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.zenritec.lock.base.LockFactory;

public class JavaConcurrentLockFactory implements LockFactory {

    private final Map<String, Lock> locks = new ConcurrentHashMap<>();

    @Override
    public Lock getLock(String name) {
        // computeIfAbsent makes at most one ReentrantLock per name, even when first calls race, so
        // every caller of a name shares it; the code shown never removes an entry.
        return locks.computeIfAbsent(name, key -> new ReentrantLock());
    }
}
