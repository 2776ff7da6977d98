/*
 * Wires Kubernetes-based leader election from Spring Integration leader types. It applies only
 * when a KubernetesClient bean exists, the needed classes are present and
 * spring.kubernetes.leader.enabled is "true". Spring creates the beans in dependency order: first
 * the candidate and the controller that uses it, then two watchers that report into the
 * controller, and finally the initiator that takes the controller and both watchers. The
 * controller, the record watcher and the initiator all read their settings from
 * KubernetesClientProperties.getLeader().
 */
package org.zenritec.autoconfigure.kubernetes.leader;

import io.fabric8.kubernetes.api.KubernetesResourceMappingProvider;
import io.fabric8.kubernetes.client.KubernetesClient;

import java.net.Inet4Address;
import java.net.UnknownHostException;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Bean;
import org.springframework.integration.leader.Candidate;
import org.springframework.integration.leader.DefaultCandidate;
import org.springframework.integration.leader.event.DefaultLeaderEventPublisher;
import org.springframework.integration.leader.event.LeaderEventPublisher;
import org.zenritec.autoconfigure.kubernetes.KubernetesClientProperties;
import org.zodic.kubernetes.leader.LeaderInitiator;
import org.zodic.kubernetes.leader.LeaderRecordWatcher;
import org.zodic.kubernetes.leader.LeadershipController;
import org.zodic.kubernetes.leader.PodReadinessWatcher;

@SpringBootConfiguration
@ConditionalOnBean({ KubernetesClient.class })
@ConditionalOnClass({ KubernetesClient.class, KubernetesResourceMappingProvider.class })
@ConditionalOnProperty(value = "spring.kubernetes.leader.enabled", havingValue = "true")
public class LeaderAutoConfiguration {

    // Forwards leader events through the application context's publisher, unless another
    // LeaderEventPublisher bean is already defined.
    @ConditionalOnMissingBean({ LeaderEventPublisher.class })
    @Bean
    protected LeaderEventPublisher defaultLeaderEventPublisher(ApplicationEventPublisher applicationEventPublisher) {
        return new DefaultLeaderEventPublisher(applicationEventPublisher);
    }

    @Bean
    protected Candidate candidate(KubernetesClientProperties kubernetesClientProperties) throws UnknownHostException {
        // If the local host name cannot be resolved, UnknownHostException aborts bean creation and
        // so context startup. The same name later becomes the id handed to the pod readiness
        // watcher.
        String id = Inet4Address.getLocalHost().getHostName();
        // The role is read from the leader settings, so every instance configured with the same
        // role competes for the same leadership.
        String role = kubernetesClientProperties.getLeader().getRole();
        return new DefaultCandidate(id, role);
    }

    // Central bean that both watchers and the initiator depend on. It holds the candidate, the
    // leader settings, the event publisher and the client.
    @Bean
    protected LeadershipController leadershipController(Candidate candidate,
                                                        KubernetesClientProperties kubernetesClientProperties,
                                                        LeaderEventPublisher leaderEventPublisher,
                                                        KubernetesClient kubernetesClient) {
        return new LeadershipController(candidate, kubernetesClientProperties.getLeader(), leaderEventPublisher,
                                        kubernetesClient);
    }

    // Reports observed leader record changes into the shared controller, using the same leader
    // settings.
    @Bean
    protected LeaderRecordWatcher leaderRecordWatcher(KubernetesClientProperties kubernetesClientProperties,
                                                      LeadershipController leadershipController,
                                                      KubernetesClient kubernetesClient) {
        return new LeaderRecordWatcher(kubernetesClientProperties.getLeader(), leadershipController, kubernetesClient);
    }

    // Receives the candidate id, which is the local host name. This way the watcher and the
    // controller refer to the same identity.
    @Bean
    protected PodReadinessWatcher hostPodWatcher(Candidate candidate, KubernetesClient kubernetesClient,
                                                 LeadershipController leadershipController) {
        return new PodReadinessWatcher(candidate.getId(), kubernetesClient, leadershipController);
    }

    // Built last because it needs the controller and both watchers. On context shutdown, Spring
    // calls stop() on it.
    @Bean(destroyMethod = "stop")
    protected LeaderInitiator leaderInitiator(KubernetesClientProperties kubernetesClientProperties,
                                              LeadershipController leadershipController,
                                              LeaderRecordWatcher leaderRecordWatcher, PodReadinessWatcher hostPodWatcher) {
        return new LeaderInitiator(kubernetesClientProperties.getLeader(), leadershipController, leaderRecordWatcher,
                                   hostPodWatcher);
    }
}
