/*
 * Builds the Eureka beans as a chain: local network settings taken from the server properties feed
 * the Eureka properties, those feed the Eureka client, and the client backs the discovery client.
 * The class loads only when Eureka is available, app discovery is on, the Spring Cloud bootstrap
 * is off and the listed classes are on the classpath. The client beans also need the client
 * condition. Both properties beans are created with computed values first, and then the
 * "eureka.local" and "eureka" prefixes are bound onto them.
 */
package org.zenritec.autoconfigure.eureka;

import com.netflix.config.ConfigurationManager;
import com.netflix.discovery.EurekaClient;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.application.ApplicationInfoProperties;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnAppDiscoveryEnabled;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnSpringCloudBootstrapDisabled;
import org.zenritec.autoconfigure.bootstrap.discovery.AppDiscoveryProperties;
import org.zenritec.autoconfigure.eureka.condition.ConditionalOnEurekaAvailable;
import org.zenritec.autoconfigure.eureka.condition.ConditionalOnEurekaClientAvailable;
import org.zenritec.commons.constants.Constants;
import org.zenritec.commons.util.spring.SpringBootUtil;
import org.zenritec.eureka.client.EurekaAppDiscoveryClient;
import org.zenritec.eureka.client.EurekaClientService;
import org.zenritec.sdk.toolkit.util.lang.NumUtil;

/**
 * {@link EurekaClient} configuration for both Netflix Client and Server.
 */
@SpringBootConfiguration
@ConditionalOnEurekaAvailable
@ConditionalOnAppDiscoveryEnabled
@ConditionalOnSpringCloudBootstrapDisabled
@ConditionalOnClass({ EurekaAppDiscoveryClient.class, EurekaClient.class, ConfigurationManager.class })
public class EurekaBaseAutoConfiguration {

    private ApplicationInfoProperties applicationInfoProperties;
    private AppDiscoveryProperties appDiscoveryProperties;
    private ServerProperties serverProperties;

    public EurekaBaseAutoConfiguration(ApplicationInfoProperties applicationInfoProperties,
                                       AppDiscoveryProperties appDiscoveryProperties, ServerProperties serverProperties) {
        this.applicationInfoProperties = applicationInfoProperties;
        this.appDiscoveryProperties = appDiscoveryProperties;
        this.serverProperties = serverProperties;
    }

    @Bean
    @ConfigurationProperties(prefix = "eureka.local")
    protected EurekaLocalProperties eurekaLocalProperties() {
        // When server.port is unset (null), the default server port constant is used instead.
        Integer port = NumUtil.defaultIfNull(serverProperties.getPort(), Constants.Spring.DEFAULT_SERVER_PORT_NUMBER);
        // The secure port copies the main port only when an SSL block exists and is enabled. For
        // example, port 8443 with SSL enabled gives securePort 8443, and with no SSL block it
        // gives -1.
        Integer securePort =
                serverProperties.getSsl() != null && serverProperties.getSsl().isEnabled() ? port : -1;
        // Only servlet web apps have a context path. Reactive and non-web apps get an empty
        // prefix.
        String urlPrefix = SpringBootUtil.isServletWeb() ? serverProperties.getServlet().getContextPath() : "";
        // An unset context path comes back as null, so it is turned into an empty string and the
        // prefix is never null.
        urlPrefix = null == urlPrefix ? "" : urlPrefix;
        return new EurekaLocalProperties(port, securePort, urlPrefix);
    }

    @Bean
    @ConfigurationProperties(prefix = "eureka")
    protected EurekaProperties eurekaProperties(EurekaLocalProperties eurekaLocalProperties) {
        // Taking the local properties bean as a parameter makes it get created and bound before
        // this one.
        return new EurekaProperties(applicationInfoProperties, appDiscoveryProperties, eurekaLocalProperties);
    }

    // The client is shut down when the context closes. If the application defines its own
    // EurekaClient, this one is skipped, and the discovery client below wraps the application's
    // client instead.
    @Bean(destroyMethod = "shutdown")
    @ConditionalOnMissingBean
    @ConditionalOnEurekaClientAvailable
    protected EurekaClient eurekaClient(EurekaProperties eurekaProperties) {
        return new EurekaClientService(eurekaProperties).createEurekaClient();
    }

    @Bean
    @ConditionalOnEurekaClientAvailable
    protected EurekaAppDiscoveryClient eurekaAppDiscoveryClient(EurekaClient eurekaClient) {
        return new EurekaAppDiscoveryClient(eurekaClient);
    }
}
