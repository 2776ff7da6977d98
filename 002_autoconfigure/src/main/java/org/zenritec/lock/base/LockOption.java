/*
 * Settings of the platform locks bound under platform.lock.
 */
package org.zenritec.lock.base;

import java.time.Duration;

public class LockOption {

    // How long the template waits for a lock before it gives up.
    private Duration acquireTimeout = Duration.ofSeconds(3);

    // The threads that renew the leases of the locks held in Redis or a database.
    private int scheduledPoolSize = 1;

    public Duration getAcquireTimeout() {
        return acquireTimeout;
    }

    public void setAcquireTimeout(Duration acquireTimeout) {
        this.acquireTimeout = acquireTimeout;
    }

    public int getScheduledPoolSize() {
        return scheduledPoolSize;
    }

    public void setScheduledPoolSize(int scheduledPoolSize) {
        this.scheduledPoolSize = scheduledPoolSize;
    }
}
