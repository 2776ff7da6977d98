/*
 * Registers the platform's shared formatters with Spring MVC in servlet applications, using the
 * registration logic inherited from AbstractPlatformConverterConfiguration.
 */
package org.zenritec.autoconfigure.web;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication.Type;
import org.springframework.format.FormatterRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@SpringBootConfiguration
@ConditionalOnWebApplication(type = Type.SERVLET)
public class ServletPlatformConverterAutoConfiguration extends AbstractPlatformConverterConfiguration implements WebMvcConfigurer {

    /**
     * Spring MVC calls this while it builds its conversion service and passes the registry that
     * request binding uses.
     */
    @Override
    public void addFormatters(FormatterRegistry registry) {
        this.registryFormatters(registry);
    }
}
