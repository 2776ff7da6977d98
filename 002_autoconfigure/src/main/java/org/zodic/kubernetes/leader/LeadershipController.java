/*
 * Keeps this candidate's part in the leader election: the leader of a role is the candidate id kept
 * in the leaders config map under prefix + role. On each update the candidate takes a free record,
 * is granted the leadership while the record names it, and has it revoked once the record names
 * another; the granted and revoked events are published.
 */
package org.zodic.kubernetes.leader;

import io.fabric8.kubernetes.api.model.ConfigMap;
import io.fabric8.kubernetes.api.model.ConfigMapBuilder;
import io.fabric8.kubernetes.client.KubernetesClient;
import io.fabric8.kubernetes.client.KubernetesClientException;
import io.fabric8.kubernetes.client.dsl.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.integration.leader.Candidate;
import org.springframework.integration.leader.Context;
import org.springframework.integration.leader.event.LeaderEventPublisher;

public class LeadershipController {

    private static final Logger logger = LoggerFactory.getLogger(LeadershipController.class);

    private final Candidate candidate;

    private final LeaderInfo leaderInfo;

    private final LeaderEventPublisher leaderEventPublisher;

    private final KubernetesClient kubernetesClient;

    /**
     * Volatile because the context's isLeader can be read on threads other than the updating one;
     * it is written only inside synchronized methods.
     */
    private volatile boolean leader;

    /**
     * Handed to the candidate and to the published events. Its yield gives the leadership up
     * through revoke.
     */
    private final Context context = new Context() {

        @Override
        public boolean isLeader() {
            return leader;
        }

        @Override
        public void yield() {
            revoke();
        }

        @Override
        public String getRole() {
            return candidate.getRole();
        }
    };

    public LeadershipController(Candidate candidate, LeaderInfo leaderInfo, LeaderEventPublisher leaderEventPublisher,
                                KubernetesClient kubernetesClient) {
        this.candidate = candidate;
        this.leaderInfo = leaderInfo;
        this.leaderEventPublisher = leaderEventPublisher;
        this.kubernetesClient = kubernetesClient;
    }

    /**
     * Synchronized, so calls from the scheduler and from both watchers run one update at a time.
     */
    public synchronized void update() {
        try {
            ConfigMap configMap = record().get();
            // A missing map, a map without data and a map without the key all count as having no
            // holder.
            String holder = configMap == null || configMap.getData() == null ? null : configMap.getData().get(key());
            // When this candidate already holds the role, granted fires only on the first grant,
            // so repeated checks publish no further events.
            if (candidate.getId().equals(holder)) {
                granted();
            } else if (holder == null || holder.isEmpty()) {
                take(configMap);
                granted();
            } else {
                // Another id holds the role, so this candidate loses it if it was leader.
                revoked();
            }
        } catch (KubernetesClientException e) {
            logger.warn("Leader election of role {} failed: {}", candidate.getRole(), e.getMessage());
        }
    }

    /**
     * Gives the leadership up: the record no longer names this candidate.
     */
    public synchronized void revoke() {
        // Does nothing when not leading, so stopping a non-leader never touches another
        // candidate's entry.
        if (leader) {
            try {
                // Removes only this role's key and keeps the other roles in the map. If the edit
                // fails, leadership is still dropped locally, while the record keeps naming this
                // candidate.
                record().edit(configMap -> new ConfigMapBuilder(configMap).removeFromData(key()).build());
            } catch (KubernetesClientException e) {
                logger.warn("Could not clear the leader record of role {}: {}", candidate.getRole(), e.getMessage());
            }
            revoked();
        }
    }

    private void take(ConfigMap configMap) {
        if (configMap == null) {
            // With no map yet, creates one named configMapName that holds only this role's key;
            // the namespace comes from record().
            record().create(new ConfigMapBuilder().withNewMetadata().withName(leaderInfo.getConfigMapName())
                    .endMetadata().addToData(key(), candidate.getId()).build());
        } else {
            // Keeps the map's other entries and adds or overwrites this role's key.
            record().replace(new ConfigMapBuilder(configMap).addToData(key(), candidate.getId()).build());
        }
    }

    private void granted() {
        if (!leader) {
            leader = true;
            logger.info("{} is the leader of role {}", candidate.getId(), candidate.getRole());
            // An interrupt thrown by the candidate's callback is restored as the thread's flag.
            // The leader flag stays true and the granted event is still published.
            try {
                candidate.onGranted(context);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            leaderEventPublisher.publishOnGranted(this, context, candidate.getRole());
        }
    }

    private void revoked() {
        if (leader) {
            leader = false;
            logger.info("{} is no longer the leader of role {}", candidate.getId(), candidate.getRole());
            // Calls onRevoked before publishing, in the same order that granted uses.
            candidate.onRevoked(context);
            leaderEventPublisher.publishOnRevoked(this, context, candidate.getRole());
        }
    }

    /**
     * Uses the candidate's role, not LeaderInfo's; a candidate role "leader" with the default
     * prefix gives "leader.role.leader".
     */
    private String key() {
        return leaderInfo.getLeaderIdPrefix() + candidate.getRole();
    }

    Resource<ConfigMap> record() {
        // The leader map's namespace falls back to the client's own namespace.
        String namespace = leaderInfo.getNamespace() != null ? leaderInfo.getNamespace() : kubernetesClient.getNamespace();
        return kubernetesClient.configMaps().inNamespace(namespace).withName(leaderInfo.getConfigMapName());
    }
}
