/*
 * Gives the lock of a name: the locks of one name exclude each other, within the JVM or across the
 * application's instances as the factory's store is.
 */
package org.zenritec.lock.base;

import java.util.concurrent.locks.Lock;

public interface LockFactory {

    Lock getLock(String name);
}
