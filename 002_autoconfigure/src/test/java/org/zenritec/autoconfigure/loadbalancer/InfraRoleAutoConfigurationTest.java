/*
 * Tests that the infra-role auto-configurations register the filter that matches the web stack,
 * and that the filter copies the x-infra-role request header into ActiveSpan.TAGS. Both
 * auto-configurations are offered to each context. The servlet context must get only
 * InfraRoleServletFilter. The reactive context hides InfraRoleServletFilter from its class loader
 * and must get only InfraRoleWebFilter. Each test sends a request to /echo and expects the msg
 * parameter echoed back, together with the tag taken from the header.
 */
package org.zenritec.autoconfigure.loadbalancer;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import org.apache.skywalking.apm.toolkit.trace.ActiveSpan;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.FilteredClassLoader;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.zenritec.autoconfigure.loadbalancer.ribbon.ReactiveInfraRoleAutoConfiguration;
import org.zenritec.autoconfigure.loadbalancer.ribbon.ServletInfraRoleAutoConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;
import org.zenritec.loadbalancer.ribbon.filter.InfraRoleServletFilter;
import org.zenritec.loadbalancer.ribbon.filter.InfraRoleWebFilter;

class InfraRoleAutoConfigurationTest {

    @Test
    void theServletFilterTagsTheRequestWithItsInfraRole() {
        WebTestSupport.servlet(ServletInfraRoleAutoConfiguration.class, ReactiveInfraRoleAutoConfiguration.class).run(context -> {
            assertThat(context).doesNotHaveBean(InfraRoleWebFilter.class);
            // TAGS is static and shared by every test, so it is cleared first; otherwise a tag
            // left by the other test could satisfy the assertion below.
            ActiveSpan.TAGS.clear();
            // MockMvc does not pick up filters from the context by itself, so the filter bean is
            // added explicitly; the header value gateway should reach TAGS unchanged.
            MockMvcBuilders.webAppContextSetup((WebApplicationContext) context).addFilters(context.getBean(InfraRoleServletFilter.class))
                .build().perform(get("/echo?msg=hi").header("x-infra-role", "gateway")).andExpect(content().string("hi"));
            assertThat(ActiveSpan.TAGS).containsEntry("x-infra-role", "gateway");
        });
    }

    @Test
    void theWebFilterTagsTheRequestWithItsInfraRole() {
        WebTestSupport.reactive(ServletInfraRoleAutoConfiguration.class, ReactiveInfraRoleAutoConfiguration.class)
            .withClassLoader(new FilteredClassLoader(InfraRoleServletFilter.class)).run(context -> {
            assertThat(context).doesNotHaveBean(InfraRoleServletFilter.class);
            ActiveSpan.TAGS.clear();
            // The header value edge must pass through the reactive filter to TAGS, just as gateway
            // does in the servlet test.
            WebTestSupport.webTestClient(context).get().uri("/echo?msg=hi").header("x-infra-role", "edge").exchange()
                .expectBody(String.class).isEqualTo("hi");
            assertThat(ActiveSpan.TAGS).containsEntry("x-infra-role", "edge");
        });
    }
}
