/*
 * Executors of the platform, whose threads carry a name.
 */
package org.zenritec.commons.concurrent.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class EnhancedExecutors {

    private EnhancedExecutors() {
    }

    /**
     * One daemon thread named after the executor, working through the given queue.
     */
    public static ExecutorService newSingleThreadExecutor(String name, BlockingQueue<Runnable> queue) {
        return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue, runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }
}
