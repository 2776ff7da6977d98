/*
 * Provides the SecurityRegistry and ServletSecurityHandler that
 * SecurityHttpServletAutoConfiguration takes in its constructor, plus a permission handler backed
 * by JDBC. Each bean is created only if the application has not defined one, so a custom bean
 * replaces the default here.
 */
package org.zenritec.autoconfigure.security.http.servlet;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.core.annotation.Order;
import org.springframework.jdbc.core.JdbcTemplate;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityHttpEnabled;
import org.zenritec.security.handler.PermissionHandler;
import org.zenritec.security.handler.PlatformPermissionServletHandler;
import org.zenritec.security.http.SecurityHandler;
import org.zenritec.security.http.servlet.ServletSecurityHandler;
import org.zenritec.security.http.servlet.ServletSecurityHandlerHandler;
import org.zenritec.security.registry.SecurityRegistry;

@Order
@SpringBootConfiguration
@ConditionalOnSecurityHttpEnabled
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@AutoConfigureBefore(SecurityHttpServletAutoConfiguration.class)
@ConditionalOnClass({JdbcTemplate.class, SecurityRegistry.class})
public class SecurityRegistryServletAutoConfiguration {

    // Because it is injected through the constructor, a JdbcTemplate bean must exist for this
    // class to be created; only the permission handler uses it.
    private final JdbcTemplate jdbcTemplate;

    public SecurityRegistryServletAutoConfiguration(final JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    @Bean
    @ConditionalOnMissingBean
    protected SecurityRegistry securityRegistry() {
        return new SecurityRegistry();
    }

    // The condition checks for any SecurityHandler, not only the servlet type returned here, so a
    // handler of another SecurityHandler type also suppresses this default.
    @Bean
    @ConditionalOnMissingBean(SecurityHandler.class)
    protected ServletSecurityHandler securityHandler() {
        return new ServletSecurityHandlerHandler();
    }

    @Bean
    @ConditionalOnMissingBean
    protected PermissionHandler permissionHandler() {
        return new PlatformPermissionServletHandler(this.jdbcTemplate);
    }

}
