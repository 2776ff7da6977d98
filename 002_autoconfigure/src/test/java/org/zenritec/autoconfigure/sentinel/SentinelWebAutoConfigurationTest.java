/*
 * Checks that Sentinel flow rules guard web routes on both the servlet and the reactive stack,
 * with requests beyond a rule's limit answered 429. The servlet test binds its rule from
 * properties, while the reactive test loads it straight into FlowRuleManager before the context
 * starts.
 */
package org.zenritec.autoconfigure.sentinel;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.csp.sentinel.slots.block.flow.FlowRule;
import com.alibaba.csp.sentinel.slots.block.flow.FlowRuleManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.zenritec.autoconfigure.sentinel.web.SentinelReactiveAutoConfiguration;
import org.zenritec.autoconfigure.sentinel.web.SentinelServletAutoConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;

class SentinelWebAutoConfigurationTest {

    @AfterEach
    void clearRules() {
        // Rules live in static state, so each test empties them afterwards.
        FlowRuleManager.loadRules(Collections.emptyList());
    }

    @Test
    void aServletRouteOverItsRuleIsBlocked() {
        WebTestSupport.servlet(ConfigurationPropertiesAutoConfiguration.class, SentinelServletAutoConfiguration.class)
            .withPropertyValues("sentinel.config.enabled=true", "sentinel.rules[0].resource=/echo", "sentinel.rules[0].count=1")
            .run(context -> {
                MockMvc mvc = WebTestSupport.mockMvc(context);
                List<Integer> statuses = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    statuses.add(mvc.perform(get("/echo").param("msg", "a")).andReturn().getResponse().getStatus());
                }
                // The first request passes with 200 and at least one later request is blocked with
                // 429; which ones is left open because it depends on timing.
                assertThat(statuses).startsWith(200).contains(429);
            });
    }

    @Test
    void aReactiveRouteOverItsRuleIsBlocked() {
        // Loaded before the context starts, so the rule is already in force for the first request.
        FlowRuleManager.loadRules(List.of(new FlowRule("/boom").setCount(1)));
        WebTestSupport.reactive(SentinelReactiveAutoConfiguration.class).withPropertyValues("sentinel.config.enabled=true")
            .run(context -> {
                WebTestClient client = WebTestSupport.webTestClient(context);
                List<Integer> statuses = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    statuses.add(client.get().uri("/boom").exchange().returnResult(String.class).getStatus().value());
                }
                // The first request passes the rule and the route answers 500; later ones are
                // blocked with 429.
                assertThat(statuses).startsWith(500).contains(429);
            });
    }
}
