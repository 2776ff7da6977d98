/*
 * Checks that Feign consumer calls are guarded by Sentinel flow rules kept in Nacos: a published
 * rule with zero allowance blocks the consumer, republishing a higher limit lets calls through
 * once the new rule arrives, and the RPC context set around a call reaches the provider as a
 * request header. A MockWebServer plays the provider and records the requests it receives.
 */
package org.zenritec.autoconfigure.sentinel;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.Collections;
import java.util.Properties;
import java.util.UUID;

import com.alibaba.csp.sentinel.slots.block.flow.FlowRuleManager;
import com.alibaba.nacos.api.NacosFactory;
import com.alibaba.nacos.api.PropertyKeyConst;
import com.alibaba.nacos.api.config.ConfigService;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.zenritec.autoconfigure.application.metadata.AppMetadataAutoConfiguration;
import org.zenritec.autoconfigure.feign.FeignClientConfiguration;
import org.zenritec.autoconfigure.feign.FeignContextAutoConfiguration;
import org.zenritec.autoconfigure.feign.annotation.EnableFeignConsumers;
import org.zenritec.autoconfigure.feign.consumer.EchoConsumer;
import org.zenritec.autoconfigure.feign.context.DefaultFeignContextAutoConfiguration;
import org.zenritec.autoconfigure.sentinel.feign.SentinelFeignAutoConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;
import org.zenritec.feign.core.context.FeignRpcContextHolder;
import org.zenritec.sentinel.feign.FeignSentinel;

/**
 * Reads the rules from the stand-in Nacos server on 127.0.0.1:8848 (stubs/nacos).
 */
class SentinelFeignAutoConfigurationTest {

    /**
     * Minimal boot configuration whose annotation scans the consumer package so EchoConsumer is
     * registered as a Feign client.
     */
    @SpringBootConfiguration
    @EnableFeignConsumers(basePackages = "org.zenritec.autoconfigure.feign.consumer")
    static class Application {
    }

    @AfterEach
    void clearRules() {
        // FlowRuleManager holds its rules statically, so they are emptied after each test to keep
        // them from affecting other tests in the same JVM.
        FlowRuleManager.loadRules(Collections.emptyList());
    }

    @Test
    void aConsumerCallOverItsNacosRuleIsBlockedUntilTheRuleChanges() throws Exception {
        Properties properties = new Properties();
        properties.setProperty(PropertyKeyConst.SERVER_ADDR, "127.0.0.1:8848");
        ConfigService nacos = NacosFactory.createConfigService(properties);
        // A random data id gives each run its own config entry, so rules published by earlier runs
        // cannot be read here.
        String dataId = UUID.randomUUID().toString();
        // A count of 0 allows no calls, so the first consumer call is blocked; the second rule
        // names a resource that no consumer method matches.
        nacos.publishConfig(dataId, "DEFAULT_GROUP",
                "[{\"resource\": \"EchoConsumer#echo(String)\", \"count\": 0}, {\"resource\": \"Other#call()\", \"count\": 0}]");
        try (MockWebServer provider = new MockWebServer()) {
            // One queued response is enough because the blocked call never reaches the provider.
            provider.enqueue(new MockResponse().setBody("hi"));
            WebTestSupport.servlet(ConfigurationPropertiesAutoConfiguration.class, AppMetadataAutoConfiguration.class,
                    FeignClientConfiguration.class, FeignContextAutoConfiguration.class, DefaultFeignContextAutoConfiguration.class,
                    SentinelFeignAutoConfiguration.class)
                .withUserConfiguration(Application.class)
                .withPropertyValues("feign.enabled=true", "feign.okhttp.enabled=true", "sentinel.config.enabled=true",
                        "feign.sentinel.enabled=true", "feign.sentinel.data-id=" + dataId,
                        "feign.client.consumer.urls.EchoConsumer=" + provider.url("/"))
                .run(context -> {
                    EchoConsumer consumer = context.getBean(EchoConsumer.class);
                    assertThatThrownBy(() -> consumer.echo("hi")).isInstanceOf(FeignSentinel.BlockedException.class);
                    // The rule for the resource no consumer defines is not loaded into
                    // FlowRuleManager.
                    assertThat(FlowRuleManager.hasConfig("Other#call()")).isFalse();
                    nacos.publishConfig(dataId, "DEFAULT_GROUP", "[{\"resource\": \"EchoConsumer#echo(String)\", \"count\": 100}]");
                    // Rule updates arrive asynchronously, so this polls every 100 ms, for at most
                    // about 10 seconds, until the first loaded rule shows the new count of 100.
                    for (int i = 0; i < 100 && FlowRuleManager.getRules().get(0).getCount() != 100; i++) {
                        Thread.sleep(100);
                    }
                    FeignRpcContextHolder.setContext(Collections.singletonMap("user", "ann"));
                    try {
                        assertThat(consumer.echo("hi")).isEqualTo("hi");
                    } finally {
                        // Clearing in finally keeps the context from outliving this call even when
                        // the assertion fails.
                        FeignRpcContextHolder.clear();
                    }
                });
            // After the context has closed, the recorded request still carries the context entry
            // as the x-rpc-user header.
            assertThat(provider.takeRequest().getHeader("x-rpc-user")).isEqualTo("ann");
        } finally {
            nacos.shutDown();
        }
    }
}
