/*
 * Watches the leaders config map and has the controller look at the record again on each change.
 */
package org.zodic.kubernetes.leader;

import io.fabric8.kubernetes.api.model.ConfigMap;
import io.fabric8.kubernetes.client.KubernetesClient;
import io.fabric8.kubernetes.client.Watch;
import io.fabric8.kubernetes.client.Watcher;
import io.fabric8.kubernetes.client.WatcherException;

/**
 * Every event, whatever its action, triggers a full update instead of reading the changed map, so
 * the controller always decides from a fresh read.
 */
public class LeaderRecordWatcher implements Watcher<ConfigMap> {

    private final LeadershipController leadershipController;

    private Watch watch;

    public LeaderRecordWatcher(LeaderInfo leaderInfo, LeadershipController leadershipController,
                               KubernetesClient kubernetesClient) {
        this.leadershipController = leadershipController;
    }

    public synchronized void start() {
        if (watch == null) {
            // Watches exactly the map and namespace that update() reads, because both come from
            // record().
            watch = leadershipController.record().watch(this);
        }
    }

    public synchronized void stop() {
        if (watch != null) {
            watch.close();
            watch = null;
        }
    }

    @Override
    public void eventReceived(Action action, ConfigMap configMap) {
        leadershipController.update();
    }

    /**
     * When the watch closes it is dropped so that a later start can open a new one; nothing here
     * reopens it.
     */
    @Override
    public void onClose(WatcherException cause) {
        stop();
    }
}
