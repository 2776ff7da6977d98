/*
 * Runs code while holding a named lock of the lock factory: waits for the lock up to the timeout,
 * fails with a TimeoutException when it isn't had by then, and releases it after the code, also
 * when the code throws. Without a factory of its own it uses the one of the application context.
 */
package org.zenritec.lock.base;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class LockTemplate {

    private static final Logger LOGGER = LoggerFactory.getLogger(LockTemplate.class);

    private final LockFactory lockFactory;

    private final LockOption lockOption;

    private final ApplicationContext applicationContext;

    public LockTemplate(LockFactory lockFactory, LockOption lockOption, ApplicationContext applicationContext) {
        this.lockFactory = lockFactory;
        this.lockOption = lockOption;
        this.applicationContext = applicationContext;
    }

    public <T> T execute(String name, Callable<T> action) throws Exception {
        return execute(name, lockOption.getAcquireTimeout().toMillis(), action);
    }

    public <T> T execute(String name, long waitMillis, Callable<T> action) throws Exception {
        LockFactory factory = null != lockFactory ? lockFactory : applicationContext.getBean(LockFactory.class);
        Lock lock = factory.getLock(name);
        if (!lock.tryLock(waitMillis, TimeUnit.MILLISECONDS)) {
            throw new TimeoutException("Lock '" + name + "' not acquired within " + waitMillis + " ms");
        }
        LOGGER.debug("Lock '{}' taken from {}", name, factory.getClass().getSimpleName());
        try {
            return action.call();
        } finally {
            lock.unlock();
            LOGGER.debug("Lock '{}' released", name);
        }
    }
}
