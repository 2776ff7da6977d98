/*
 * Tests that the load-balancer auto-configuration sends RestTemplate calls addressed to a service
 * id to instances found by simple discovery. Two MockWebServer instances play the instances of a
 * service named orders, one in zone a and one in zone b, and are started before and shut down
 * after each test. The shared runner registers a plain RestTemplate bean, turns the load balancer
 * on and puts this application in zone a. The orders helper builds the discovery properties from
 * the two ports. The tests cover zone preference, retry onto another instance, the OAuth2
 * user-info template and the off switch.
 */
package org.zenritec.autoconfigure.loadbalancer;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.ServerSocket;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.autoconfigure.security.oauth2.resource.UserInfoRestTemplateCustomizer;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.security.oauth2.client.token.grant.client.ClientCredentialsResourceDetails;
import org.springframework.web.client.RestTemplate;
import org.zenritec.autoconfigure.application.metadata.AppMetadataAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.discovery.AppDiscoveryEnhancementAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.discovery.composite.CompositeAppDiscoveryClientAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.discovery.simple.SimpleAppDiscoveryClientAutoConfiguration;
import org.zenritec.autoconfigure.bootstrap.loadbalancer.reactive.ReactorAppLoadBalancerClientAutoConfiguration;
import org.zenritec.autoconfigure.loadbalancer.ribbon.PlatformRibbonAutoConfiguration;
import org.zenritec.autoconfigure.loadbalancer.security.OAuth2AppLoadBalancerClientAutoConfiguration;
import org.zenritec.core.bootstrap.loadbalancer.AppLoadBalancerInterceptor;
import org.zenritec.core.bootstrap.loadbalancer.RetryAppLoadBalancerInterceptor;
import org.zenritec.core.bootstrap.loadbalancer.reactive.AppLoadBalancerBeanPostProcessorAutoConfiguration;
import org.zenritec.core.loadbalancer.support.AppLoadBalancerClientFactory;

class AppLoadBalancerAutoConfigurationTest {

    /**
     * Answers for the orders instance in zone a; orders receives its port as the zone-a URI.
     */
    private final MockWebServer zoneA = new MockWebServer();

    /**
     * Answers for the orders instance in zone b; a test fails if this server gets a request that
     * should have stayed in zone a.
     */
    private final MockWebServer zoneB = new MockWebServer();

    /**
     * The RestTemplate is registered bare, so any load balancing seen through it must come from
     * the auto-configurations listed here.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
        .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class, AppMetadataAutoConfiguration.class,
                AppDiscoveryEnhancementAutoConfiguration.class, CompositeAppDiscoveryClientAutoConfiguration.class,
                SimpleAppDiscoveryClientAutoConfiguration.class, AppLoadBalancerAutoConfiguration.class,
                ReactorAppLoadBalancerClientAutoConfiguration.class, AppLoadBalancerBeanPostProcessorAutoConfiguration.class,
                OAuth2AppLoadBalancerClientAutoConfiguration.class, PlatformRibbonAutoConfiguration.class))
        .withBean(RestTemplate.class)
        .withPropertyValues("spring.bootstrap.loadbalancer.enabled=true", "spring.application.zone=a");

    /**
     * The servers must be started before a test calls getPort, because a MockWebServer gets its
     * port when it starts.
     */
    @BeforeEach
    void start() throws Exception {
        zoneA.start();
        zoneB.start();
    }

    @AfterEach
    void stop() throws Exception {
        zoneA.shutdown();
        zoneB.shutdown();
    }

    private String[] orders(int portA, int portB) {
        return new String[] {"spring.bootstrap.discovery.simple.remote.orders[0].app-uri=http://127.0.0.1:" + portB,
            "spring.bootstrap.discovery.simple.remote.orders[0].metadata.zone=b",
            "spring.bootstrap.discovery.simple.remote.orders[1].app-uri=http://127.0.0.1:" + portA,
            "spring.bootstrap.discovery.simple.remote.orders[1].metadata.zone=a"};
    }

    @Test
    void aRestTemplateCallToAServiceIdGoesToAnInstanceOfThisZone() {
        runner.withPropertyValues(orders(zoneA.getPort(), zoneB.getPort())).run(context -> {
            // Two responses are queued because both calls below are expected to reach zone a, and
            // MockWebServer answers each request with the next queued response.
            zoneA.enqueue(new MockResponse().setBody("from a"));
            zoneA.enqueue(new MockResponse().setBody("from a"));
            RestTemplate restTemplate = context.getBean(RestTemplate.class);
            assertThat(restTemplate.getForObject("http://orders/echo?msg=1", String.class)).isEqualTo("from a");
            assertThat(restTemplate.getForObject("http://orders/echo?msg=2", String.class)).isEqualTo("from a");
            // takeRequest returns the earliest recorded request, so this checks that the first
            // call reached zone a with its path and query intact.
            assertThat(zoneA.takeRequest().getPath()).isEqualTo("/echo?msg=1");
            assertThat(zoneB.getRequestCount()).isZero();
            zoneB.enqueue(new MockResponse().setBody("from b"));
            // A URL with a literal host and port still reaches zone b, so only hosts that name a
            // service id are rerouted.
            assertThat(restTemplate.getForObject("http://127.0.0.1:" + zoneB.getPort() + "/x", String.class)).isEqualTo("from b");
        });
    }

    @Test
    void theRetryInterceptorSendsTheRequestAgainToTheNextInstance() throws Exception {
        // Binding to port 0 gets a free port, and the socket closes when the try block ends, so
        // nothing listens on that port and connections to it fail.
        int dead;
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = socket.getLocalPort();
        }
        // The unreachable port becomes the zone-a instance of orders and zone B is the other
        // instance; the zone setting from the runner is overridden for this test only.
        runner.withPropertyValues(orders(dead, zoneB.getPort())).withPropertyValues("spring.application.zone=")
            .run(context -> {
                zoneB.enqueue(new MockResponse().setBody("from b"));
                // A fresh RestTemplate outside the context carries only the retry interceptor
                // added below.
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getInterceptors().add(new RetryAppLoadBalancerInterceptor(context.getBean(AppLoadBalancerClientFactory.class), 2));
                restTemplate.getForObject("http://orders/", String.class);
                zoneB.enqueue(new MockResponse().setBody("from b"));
                // The call is answered by zone B even though the zone-a instance refuses
                // connections.
                assertThat(restTemplate.getForObject("http://orders/", String.class)).isEqualTo("from b");
            });
    }

    @Test
    void theOAuth2UserInfoRestTemplateTakesTheInterceptor() {
        // Switches on load balancing for OAuth2 templates in addition to the runner's settings.
        runner.withPropertyValues("spring.bootstrapoauth2.load-balanced.enabled=true").run(context -> {
            OAuth2RestTemplate restTemplate = new OAuth2RestTemplate(new ClientCredentialsResourceDetails());
            // The customizer is expected to add the context's interceptor bean and nothing else to
            // the OAuth2 template.
            context.getBean(UserInfoRestTemplateCustomizer.class).customize(restTemplate);
            assertThat(restTemplate.getInterceptors()).containsExactly(context.getBean(AppLoadBalancerInterceptor.class));
        });
    }

    @Test
    void staysOffUnlessEnabled() {
        // A later property value overrides the runner's enabled=true, so neither the interceptor
        // nor the client factory may appear.
        runner.withPropertyValues("spring.bootstrap.loadbalancer.enabled=false")
            .run(context -> assertThat(context).doesNotHaveBean(AppLoadBalancerInterceptor.class).doesNotHaveBean(AppLoadBalancerClientFactory.class));
    }
}
