/*
 * Registers an InfraRoleWebFilter bean, but only in reactive web applications where both the
 * filter class and the SkyWalking ActiveSpan class are on the classpath. The class names are given
 * as strings, so the condition can be checked without loading a class that is absent.
 */
package org.zenritec.autoconfigure.loadbalancer.ribbon;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.zenritec.loadbalancer.ribbon.filter.InfraRoleWebFilter;

@SpringBootConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@ConditionalOnClass(name = {
    "org.zenritec.loadbalancer.ribbon.filter.InfraRoleWebFilter",
    "org.apache.skywalking.apm.toolkit.trace.ActiveSpan"
})
public class ReactiveInfraRoleAutoConfiguration {

    // Backs off when any InfraRoleWebFilter bean is already defined.
    @ConditionalOnMissingBean
    @Bean
    protected InfraRoleWebFilter infraRoleWebFluxServerFilter() {
        return new InfraRoleWebFilter();
    }

}
