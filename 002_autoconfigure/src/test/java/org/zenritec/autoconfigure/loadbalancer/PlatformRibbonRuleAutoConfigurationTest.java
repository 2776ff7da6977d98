/*
 * Tests the Ribbon rule auto-configuration, whose rules pick a server by matching metadata and,
 * optionally, by weight. The runner loads only the rule setup, and the choose and server helpers
 * drive a rule directly against hand-built servers. The clients runner adds simple discovery,
 * routing and the Ribbon client factory, with two orders instances on ports 9101 and 9102 at
 * versions 1 and 2, so that a client's whole load balancer can be checked. Rule settings come from
 * ribbon.rule.*, and ribbon.rule.enabled=false removes the rule bean.
 */
package org.zenritec.autoconfigure.loadbalancer;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.URI;
import java.util.List;
import java.util.Map;

import com.netflix.client.config.CommonClientConfigKey;
import com.netflix.loadbalancer.BaseLoadBalancer;
import com.netflix.loadbalancer.Server;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.zenritec.autoconfigure.FullyNamedRunners;
import org.zenritec.autoconfigure.application.metadata.AppMetadataAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.discovery.AppDiscoveryEnhancementAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.breaker.routing.AppRoutingServerAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.discovery.composite.CompositeAppDiscoveryClientAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.discovery.simple.SimpleAppDiscoveryClientAutoConfiguration;
import org.zenritec.autoconfigure.loadbalancer.ribbon.PlatformRibbonAutoConfiguration;
import org.zenritec.autoconfigure.loadbalancer.ribbon.PlatformRibbonRuleAutoConfiguration;
import org.zenritec.core.application.AppInstance;
import org.zenritec.loadbalancer.ribbon.AppInstanceServer;
import org.zenritec.loadbalancer.ribbon.RibbonClientFactory;
import org.zenritec.loadbalancer.ribbon.rule.DiscoveryEnabledRule;
import org.zenritec.loadbalancer.ribbon.rule.MetadataAwareRule;
import org.zenritec.loadbalancer.ribbon.rule.WeightAwareRule;

class PlatformRibbonRuleAutoConfigurationTest {

    private final ApplicationContextRunner runner = FullyNamedRunners.runner()
        .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class, AppMetadataAutoConfiguration.class, AppDiscoveryEnhancementAutoConfiguration.class,
                CompositeAppDiscoveryClientAutoConfiguration.class, PlatformRibbonRuleAutoConfiguration.class));

    private final WebApplicationContextRunner clients = FullyNamedRunners.webRunner()
        .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class, AppMetadataAutoConfiguration.class,
                AppDiscoveryEnhancementAutoConfiguration.class, CompositeAppDiscoveryClientAutoConfiguration.class,
                SimpleAppDiscoveryClientAutoConfiguration.class, AppRoutingServerAutoConfiguration.class,
                PlatformRibbonRuleAutoConfiguration.class, PlatformRibbonAutoConfiguration.class))
        .withPropertyValues("spring.application.name=example",
                "spring.bootstrap.discovery.simple.remote.orders[0].app-uri=http://127.0.0.1:9101",
                "spring.bootstrap.discovery.simple.remote.orders[0].metadata.version=1",
                "spring.bootstrap.discovery.simple.remote.orders[1].app-uri=http://127.0.0.1:9102",
                "spring.bootstrap.discovery.simple.remote.orders[1].metadata.version=2");

    /**
     * Builds a new BaseLoadBalancer holding only the given servers and points the rule at it, so
     * one rule can be tried on any server set; the key passed to the rule is null. The tests
     * expect null back when no server fits.
     */
    private static Server choose(DiscoveryEnabledRule rule, Server... servers) {
        BaseLoadBalancer loadBalancer = new BaseLoadBalancer();
        loadBalancer.addServers(List.of(servers));
        rule.setLoadBalancer(loadBalancer);
        return rule.choose(null);
    }

    /**
     * Wraps an AppInstance that has only a URI and metadata, so the chosen server's port shows
     * which instance was picked.
     */
    private static Server server(int port, Map<String, String> metadata) {
        AppInstance instance = new AppInstance();
        instance.setAppUri(URI.create("http://127.0.0.1:" + port));
        instance.getMetadata().putAll(metadata);
        return new AppInstanceServer(instance);
    }

    @Test
    void theRuleChoosesAServerWhoseMetadataMatches() {
        runner.withPropertyValues("ribbon.rule.metadata.version=2").run(context -> {
            DiscoveryEnabledRule rule = context.getBean(DiscoveryEnabledRule.class);
            // A second lookup must return a different object, so each getBean yields its own rule
            // instead of one shared instance.
            assertThat(rule).isInstanceOf(MetadataAwareRule.class).isNotSameAs(context.getBean(DiscoveryEnabledRule.class));
            // The choice is repeated four times so that one lucky pick cannot pass; with version=2
            // only the server on 9102 fits.
            for (int i = 0; i < 4; i++) {
                assertThat(choose(rule, server(9101, Map.of("version", "1")), server(9102, Map.of("version", "2"))).getPort())
                        .isEqualTo(9102);
            }
            // When no server matches, the rule returns null rather than falling back to the
            // non-matching one.
            assertThat(choose(rule, server(9101, Map.of("version", "1")))).isNull();
        });
    }

    @Test
    void theWeightRuleChoosesByWeightAmongTheMatchingServers() {
        runner.withPropertyValues("ribbon.rule.weight=true", "ribbon.rule.metadata.zone=a").run(context -> {
            DiscoveryEnabledRule rule = context.getBean(DiscoveryEnabledRule.class);
            assertThat(rule).isInstanceOf(WeightAwareRule.class);
            // Server 9103 carries the highest weight, 9, but is in zone b, so it is filtered out
            // before weights count. Of the zone-a servers, 9101 has weight 0 and is never picked,
            // leaving 9102 on every one of the ten tries.
            for (int i = 0; i < 10; i++) {
                assertThat(choose(rule, server(9101, Map.of("zone", "a", "weight", "0")),
                        server(9102, Map.of("zone", "a", "weight", "3")), server(9103, Map.of("zone", "b", "weight", "9")))
                        .getPort()).isEqualTo(9102);
            }
        });
    }

    @Test
    void staysOffWhenTheRuleIsDisabled() {
        runner.withPropertyValues("ribbon.rule.enabled=false")
            .run(context -> assertThat(context).doesNotHaveBean(DiscoveryEnabledRule.class));
    }

    @Test
    void eachClientsLoadBalancerChoosesAmongTheDiscoveredServersByTheRule() {
        clients.withPropertyValues("ribbon.rule.metadata.version=2", "ribbon.client.read-timeout=700").run(context -> {
            // The factory hands out the load balancer of the client named orders, filled from
            // discovery.
            BaseLoadBalancer loadBalancer = (BaseLoadBalancer) context.getBean(RibbonClientFactory.class).getLoadBalancer("orders");
            // Both discovered instances stay in the server list; the version filter applies only
            // when a server is chosen.
            assertThat(loadBalancer.getAllServers()).hasSize(2);
            assertThat(loadBalancer.chooseServer(null).getPort()).isEqualTo(9102);
            // ribbon.client.read-timeout=700 must reach the client's Ribbon config as ReadTimeout.
            assertThat(loadBalancer.getClientConfig().get(CommonClientConfigKey.ReadTimeout)).isEqualTo(700);
        });
    }

    @Test
    void whileRoutingIsOnTheClientsRuleKeepsTheServersThatTheRoutingAllows() {
        // Routing is on with an internal server URL, and no ribbon.rule.metadata is set for this
        // context.
        clients.withPropertyValues("spring.bootstrap.breaker.routing.enabled=true", "spring.bootstrap.breaker.routing.internal.enabled=true",
                    "spring.bootstrap.breaker.routing.internal.server-url=http://127.0.0.1:8070")
            .run(context -> {
                BaseLoadBalancer loadBalancer = (BaseLoadBalancer) context.getBean(RibbonClientFactory.class).getLoadBalancer("orders");
                // The rule is read from the client's load balancer and not from the context, so
                // the client's own rule is the one under test.
                DiscoveryEnabledRule rule = (DiscoveryEnabledRule) loadBalancer.getRule();
                assertThat(rule).isNotInstanceOf(MetadataAwareRule.class);
                // choose replaces the rule's load balancer with a new one holding the two
                // hand-built servers, and the rule must still pick 9102.
                assertThat(choose(rule, server(9101, Map.of("version", "1")), server(9102, Map.of("version", "2"))).getPort())
                        .isEqualTo(9102);
            });
    }
}
