/*
 * Runs the Kubernetes auto-configurations against a fresh mock API server for each test. The
 * leader test reads and edits the "leaders" ConfigMap in namespace "test" through a separate
 * client, where the elected holder is stored under the key for role "orders". Granted and revoked
 * events arrive through a listener bean, and the test waits for them by polling. The Istio test
 * creates a VirtualService through the IstioClient bean and lists it back.
 */
package org.zenritec.autoconfigure.kubernetes;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.fabric8.kubernetes.api.model.ConfigMap;
import io.fabric8.kubernetes.api.model.ConfigMapBuilder;
import io.fabric8.kubernetes.client.ConfigBuilder;
import io.fabric8.kubernetes.client.DefaultKubernetesClient;
import io.fabric8.kubernetes.client.KubernetesClient;
import io.fabric8.kubernetes.client.server.mock.KubernetesServer;
import me.snowdrop.istio.api.networking.v1beta1.VirtualServiceBuilder;
import me.snowdrop.istio.client.IstioClient;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.context.ApplicationListener;
import org.springframework.integration.leader.event.AbstractLeaderEvent;
import org.springframework.integration.leader.event.OnGrantedEvent;
import org.springframework.integration.leader.event.OnRevokedEvent;
import org.zenritec.autoconfigure.FullyNamedRunners;
import org.zenritec.autoconfigure.kubernetes.istio.IstioAutoConfiguration;
import org.zenritec.autoconfigure.kubernetes.leader.LeaderAutoConfiguration;
import org.zenritec.sdk.toolkit.util.NetworkUtil;

/**
 * Runs against fabric8's mock API server in CRUD mode.
 */
class KubernetesAutoConfigurationTest {

    /**
     * HTTPS with CRUD mode, so resources written through the API are stored and returned. This is
     * why the contexts set trust-certs.
     */
    private final KubernetesServer server = new KubernetesServer(true, true);

    /**
     * Copy-on-write because the listener adds events from another thread while the test reads and
     * clears the list.
     */
    private final List<AbstractLeaderEvent> events = new CopyOnWriteArrayList<>();

    @BeforeEach
    void startServer() {
        // A new server per test, so no ConfigMap or VirtualService carries over between tests.
        server.before();
    }

    @AfterEach
    void stopServer() {
        server.after();
    }

    private String leader(KubernetesClient client) {
        ConfigMap configMap = client.configMaps().inNamespace("test").withName("leaders").get();
        // Returns null when the ConfigMap or its data is missing, otherwise the holder stored for
        // role "orders".
        return configMap == null || configMap.getData() == null ? null : configMap.getData().get("leader.role.orders");
    }

    private void await(Class<?> eventType) throws InterruptedException {
        // Checks up to 100 times at 50 ms, about 5 seconds, then fails through the assertion below
        // if no event of that type arrived.
        for (int i = 0; i < 100 && events.stream().noneMatch(eventType::isInstance); i++) {
            Thread.sleep(50);
        }
        assertThat(events).hasAtLeastOneElementOfType(eventType);
    }

    @Test
    void takesAFreeLeadershipAndGivesItUpWhenTheRecordChangesOrItStops() throws Exception {
        // A separate client plays the other party that changes the leader record behind the
        // candidate's back.
        KubernetesClient client = new DefaultKubernetesClient(new ConfigBuilder()
                .withMasterUrl(server.getClient().getMasterUrl().toString()).withTrustCerts(true).build());
        FullyNamedRunners.runner()
            .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class,
                    KubernetesClientAutoConfiguration.class, LeaderAutoConfiguration.class))
            .withPropertyValues("spring.kubernetes.enabled=true", "spring.kubernetes.leader.enabled=true",
                    "spring.kubernetes.leader.role=orders",
                    "spring.kubernetes.master-url=" + client.getMasterUrl(), "spring.kubernetes.namespace=test",
                    "spring.kubernetes.trust-certs=true")
            .withBean("leaderEvents", ApplicationListener.class,
                    () -> (ApplicationListener<AbstractLeaderEvent>) events::add)
            .run(context -> {
                // No record exists at first, so the candidate is expected to take the free
                // leadership.
                await(OnGrantedEvent.class);
                // The record must name this host as holder.
                assertThat(leader(client)).isEqualTo(NetworkUtil.LOCAL_HOSTNAME);
                // Writing "other" as holder gives the leadership to someone else, which must
                // produce a revoke.
                client.configMaps().inNamespace("test").withName("leaders")
                        .edit(configMap -> new ConfigMapBuilder(configMap).addToData("leader.role.orders", "other").build());
                await(OnRevokedEvent.class);
                // Removing the key frees the leadership again. Clearing the events makes the next
                // wait look for a fresh grant, not the first one.
                client.configMaps().inNamespace("test").withName("leaders")
                        .edit(configMap -> new ConfigMapBuilder(configMap).removeFromData("leader.role.orders").build());
                events.clear();
                await(OnGrantedEvent.class);
                // Cleared again so that only the events of the context shutdown remain after run.
                events.clear();
            });
        // Closing the context must give up the leadership exactly once.
        assertThat(events).hasOnlyElementsOfType(OnRevokedEvent.class).hasSize(1);
        // On stop the candidate's key is removed from the record.
        assertThat(leader(client)).isNull();
    }

    @Test
    void theIstioClientListsIstioResourcesOfTheApiServer() {
        FullyNamedRunners.runner()
            .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class,
                    KubernetesClientAutoConfiguration.class, IstioAutoConfiguration.class))
            .withPropertyValues("spring.kubernetes.enabled=true", "spring.istio.enabled=true", "spring.kubernetes.trust-certs=true",
                    "spring.kubernetes.master-url=" + server.getClient().getMasterUrl())
            .run(context -> {
                IstioClient istio = context.getBean(IstioClient.class);
                istio.v1beta1VirtualService().inNamespace("test")
                        .create(new VirtualServiceBuilder().withNewMetadata().withName("orders").endMetadata().build());
                // CRUD mode returns just the one VirtualService created above.
                assertThat(istio.v1beta1VirtualService().inNamespace("test").list().getItems())
                        .extracting(service -> service.getMetadata().getName()).containsExactly("orders");
            });
    }
}
