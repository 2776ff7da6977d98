/*
 * Registers the servlet-side HTTP security defaults when spring.security.http.enabled is "true".
 * These are a properties bean bound from spring.security.http, a client-details service that reads
 * client records through the injected JdbcTemplate using the SQL held in those properties, and an
 * authentication aspect. Each bean backs off when the application already defines one of the same
 * type.
 */
package org.zenritec.autoconfigure.security.http;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.jdbc.core.JdbcTemplate;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityHttpEnabled;
import org.zenritec.sdk.toolkit.util.ClassUtil;
import org.zenritec.security.DefaultSecurityClientDetails;
import org.zenritec.security.SecurityClientDetailsService;
import org.zenritec.security.SecurityClientDetailsServiceImpl;
import org.zenritec.security.auth.SecurityAuthAspect;
import org.zenritec.security.auth.SecurityAuthServletAspect;
import org.zenritec.security.http.SwaggerSecurityClientDetails;

/**
 * http 协议安全配置
 */
@SpringBootConfiguration
@ConditionalOnSecurityHttpEnabled
@ConditionalOnClass({ SecurityAuthAspect.class,
                      JdbcTemplate.class,
                      SecurityClientDetailsService.class
})
public class SecurityHttpAutoConfiguration {
    private final JdbcTemplate jdbcTemplate;

    // The constructor requires a JdbcTemplate bean. The class-level check only ensures
    // JdbcTemplate is on the classpath, so startup fails here if no such bean is registered.
    public SecurityHttpAutoConfiguration(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    // ignoreInvalidFields lets a value that cannot be converted leave its field unset instead of
    // failing the whole binding.
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "spring.security.http", ignoreInvalidFields = true)
    protected SecurityHttpProperties securityHttpProperties() {
        return new SecurityHttpProperties();
    }

    @Bean
    @ConditionalOnMissingBean(SecurityClientDetailsService.class)
    protected SecurityClientDetailsService securityClientDetailsService(SecurityHttpProperties securityHttpProperties) {
        // Chooses the record class handed to the service: SwaggerSecurityClientDetails when
        // ClassUtil reports the Swagger ApiModel class as present, otherwise
        // DefaultSecurityClientDetails.
        boolean loaded = ClassUtil.isPresent2("io.swagger.annotations.ApiModel");
        return new SecurityClientDetailsServiceImpl(jdbcTemplate,
                                                    securityHttpProperties.getQueryClientDetailsSql(),
                                                    loaded ?
                                                        SwaggerSecurityClientDetails.class :
                                                        DefaultSecurityClientDetails.class
        );
    }

    // Returns the servlet-based aspect as the default; any user-defined SecurityAuthAspect bean
    // suppresses it.
    @Bean
    @ConditionalOnMissingBean
    protected SecurityAuthAspect securityAuthAspect() {
        return new SecurityAuthServletAspect();
    }



}
