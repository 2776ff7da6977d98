/*
 * When spring.http.context.embed.webapp-enabled is "true", registers a SimpleEmbedWebappEndpoint
 * and routes it under the base URI from HttpContextProperties' embed settings. The endpoint bean
 * is created first and then handed to newPrefixHandlerMapping from PrefixHandlerMappingSupport.
 * That method works with the ApplicationContext passed to the super constructor.
 */
package org.zenritec.autoconfigure.web.embed;

import javax.validation.Validator;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.web.HttpContextProperties;
import org.zenritec.core.web.PrefixHandlerMappingSupport;
import org.zenritec.core.web.embed.SimpleEmbedWebappEndpoint;

@SpringBootConfiguration
@ConditionalOnProperty(value = "spring.http.context.embed.webapp-enabled", havingValue = "true")
public class EmbedWebappAutoConfiguration extends PrefixHandlerMappingSupport {

    private final HttpContextProperties httpContextProperties;

    public EmbedWebappAutoConfiguration(final ApplicationContext applicationContext,
                                        final HttpContextProperties httpContextProperties) {
        super(applicationContext);
        // The properties are kept so that both beans below read the same embed settings.
        this.httpContextProperties = httpContextProperties;
    }

    @Bean("defaultSimpleEmbeddedWebappEndpoint")
    @ConditionalOnMissingBean
    public SimpleEmbedWebappEndpoint simpleEmbedWebappEndpoint(final Validator validator) {
        // The explicit bean name and @ConditionalOnMissingBean let an application provide its own
        // endpoint. The mapping bean below then receives whichever SimpleEmbedWebappEndpoint is in
        // the context.
        return new SimpleEmbedWebappEndpoint(validator, httpContextProperties);
    }

    @Bean
    public Object simpleEmbedWebappEndpointPrefixHandlerMapping(
            final SimpleEmbedWebappEndpoint simpleEmbedWebappEndpoint) {
        // The endpoint instance is routed under getEmbed().getBaseUri(), so changing that property
        // moves the prefix at which the endpoint answers.
        return super.newPrefixHandlerMapping(this.httpContextProperties.getEmbed().getBaseUri(), simpleEmbedWebappEndpoint);
    }
}
