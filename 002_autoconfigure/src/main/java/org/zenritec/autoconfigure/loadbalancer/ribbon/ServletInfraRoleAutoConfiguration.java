/*
 * Registers an InfraRoleServletFilter bean, but only in servlet web applications where both the
 * filter class and the SkyWalking ActiveSpan class are on the classpath. The class names are given
 * as strings, so the condition can be checked without loading a class that is absent.
 */
package org.zenritec.autoconfigure.loadbalancer.ribbon;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.zenritec.loadbalancer.ribbon.filter.InfraRoleServletFilter;

@SpringBootConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@ConditionalOnClass(name = {
    "org.zenritec.loadbalancer.ribbon.filter.InfraRoleServletFilter",
    "org.apache.skywalking.apm.toolkit.trace.ActiveSpan"
})
public class ServletInfraRoleAutoConfiguration {

    // Backs off when any InfraRoleServletFilter bean is already defined.
    @Bean
    @ConditionalOnMissingBean
    protected InfraRoleServletFilter infraRoleWebServerFilter() {
        return new InfraRoleServletFilter();
    }
}
