/*
 * Runs this candidate's leader election with the context: starts the watchers and looks at the
 * record at once and then every update period; on stop it gives the leadership up.
 */
package org.zodic.kubernetes.leader;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.springframework.context.SmartLifecycle;

/**
 * The context starts and stops this bean. A non-null scheduler is the running state, and all three
 * methods lock this object, so start and stop cannot interleave.
 */
public class LeaderInitiator implements SmartLifecycle {

    private final LeaderInfo leaderInfo;

    private final LeadershipController leadershipController;

    private final LeaderRecordWatcher leaderRecordWatcher;

    private final PodReadinessWatcher podReadinessWatcher;

    private ScheduledExecutorService scheduler;

    public LeaderInitiator(LeaderInfo leaderInfo, LeadershipController leadershipController,
                           LeaderRecordWatcher leaderRecordWatcher, PodReadinessWatcher podReadinessWatcher) {
        this.leaderInfo = leaderInfo;
        this.leadershipController = leadershipController;
        this.leaderRecordWatcher = leaderRecordWatcher;
        this.podReadinessWatcher = podReadinessWatcher;
    }

    @Override
    public synchronized void start() {
        // A second start while running does nothing, so the watchers are not opened twice.
        if (scheduler == null) {
            leaderRecordWatcher.start();
            podReadinessWatcher.start();
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // With an initial delay of 0, the first check runs at once. The delay counts from the
            // end of one update to the start of the next, so with the default 60 s a slow update
            // pushes the next one back.
            scheduler.scheduleWithFixedDelay(leadershipController::update, 0,
                    leaderInfo.getUpdatePeriod().toMillis(), TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public synchronized void stop() {
        if (scheduler != null) {
            // The scheduled checks and then the watchers are stopped before revoke, so they no
            // longer prompt updates once the record is cleared.
            scheduler.shutdownNow();
            scheduler = null;
            leaderRecordWatcher.stop();
            podReadinessWatcher.stop();
            // Clears the record only when this candidate leads, which frees the role for another
            // candidate's next update.
            leadershipController.revoke();
        }
    }

    @Override
    public synchronized boolean isRunning() {
        return scheduler != null;
    }
}
