/*
 * Supplies the objects that the reactive HTTP security configuration depends on. These are a
 * SecurityRegistry, a reactive security handler built from that registry and the HTTP properties,
 * and a permission handler backed by the injected JdbcTemplate. Each bean is skipped when the
 * application provides its own.
 */
package org.zenritec.autoconfigure.security.http.reactive;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.core.annotation.Order;
import org.springframework.jdbc.core.JdbcTemplate;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityHttpEnabled;
import org.zenritec.autoconfigure.security.http.SecurityHttpProperties;
import org.zenritec.security.handler.PermissionHandler;
import org.zenritec.security.handler.PlatformPermissionReactiveHandler;
import org.zenritec.security.http.SecurityHandler;
import org.zenritec.security.http.reactive.ReactiveSecurityHandler;
import org.zenritec.security.http.reactive.ReactiveSecurityHandlerHandler;
import org.zenritec.security.registry.SecurityRegistry;

@Order
@SpringBootConfiguration
@ConditionalOnSecurityHttpEnabled
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@AutoConfigureBefore(SecurityHttpReactiveAutoConfiguration.class)
@ConditionalOnClass({ JdbcTemplate.class, SecurityRegistry.class })
public class SecurityRegistryReactiveAutoConfiguration {
    private final JdbcTemplate jdbcTemplate;

    // Requires a JdbcTemplate bean, which is used only by the permission handler.
    public SecurityRegistryReactiveAutoConfiguration(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    @Bean
    @ConditionalOnMissingBean
    protected SecurityRegistry securityRegistry() {
        return new SecurityRegistry();
    }

    // The check is on the broader SecurityHandler type, so any existing SecurityHandler suppresses
    // this bean. A custom handler must itself be a ReactiveSecurityHandler for the reactive
    // configuration's constructor to find one.
    @Bean
    @ConditionalOnMissingBean(SecurityHandler.class)
    protected ReactiveSecurityHandler securityHandler(SecurityRegistry securityRegistry,
                                                      SecurityHttpProperties securityHttpProperties) {
        return new ReactiveSecurityHandlerHandler(securityRegistry, securityHttpProperties);
    }

    @Bean
    @ConditionalOnMissingBean
    protected PermissionHandler permissionHandler() {
        return new PlatformPermissionReactiveHandler(jdbcTemplate);
    }


}
