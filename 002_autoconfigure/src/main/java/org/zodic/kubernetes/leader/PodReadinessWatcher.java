/*
 * Watches this candidate's pod (named by its host name) and has the controller look at the record
 * again when the pod changes, such as when it becomes ready.
 */
package org.zodic.kubernetes.leader;

import io.fabric8.kubernetes.api.model.Pod;
import io.fabric8.kubernetes.client.KubernetesClient;
import io.fabric8.kubernetes.client.Watch;
import io.fabric8.kubernetes.client.Watcher;
import io.fabric8.kubernetes.client.WatcherException;

public class PodReadinessWatcher implements Watcher<Pod> {

    private final String podName;

    private final KubernetesClient kubernetesClient;

    private final LeadershipController leadershipController;

    private Watch watch;

    public PodReadinessWatcher(String podName, KubernetesClient kubernetesClient, LeadershipController leadershipController) {
        this.podName = podName;
        this.kubernetesClient = kubernetesClient;
        this.leadershipController = leadershipController;
    }

    public synchronized void start() {
        if (watch == null) {
            watch = kubernetesClient.pods().withName(podName).watch(this);
        }
    }

    public synchronized void stop() {
        if (watch != null) {
            watch.close();
            watch = null;
        }
    }

    @Override
    public void eventReceived(Action action, Pod pod) {
        leadershipController.update();
    }

    @Override
    public void onClose(WatcherException cause) {
        stop();
    }
}
