/*
 * Provides default application metadata beans, each skipped when the context already defines a
 * bean of that type. The environment customizer becomes one of the ApplicationMetadataCustomizer
 * beans. The default metadata contributor receives every customizer found, together with the
 * application info properties and AppContext. The application info, bound from spring.application,
 * and the AppContext are registered here once for every configuration that needs them.
 */
package org.zenritec.autoconfigure.application.metadata;

import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.core.Ordered;
import org.springframework.core.env.Environment;
import org.zenritec.autoconfigure.application.ApplicationInfoProperties;
import org.zenritec.core.application.AppContext;
import org.zenritec.core.application.AppInstanceOps;
import org.zenritec.core.application.metadata.ApplicationEnvironmentMetadataCustomizer;
import org.zenritec.core.application.metadata.ApplicationMetadataCustomizer;
import org.zenritec.core.application.metadata.DefaultApplicationMetadataContributor;

@SpringBootConfiguration
public class AppMetadataAutoConfiguration implements Ordered {
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "spring.application", ignoreInvalidFields = true)
    protected ApplicationInfoProperties applicationInfoProperties() {
        return new ApplicationInfoProperties();
    }

    @Bean
    @ConditionalOnMissingBean
    protected AppContext appContext() {
        return new AppContext();
    }

    @Bean
    @ConditionalOnMissingBean
    protected AppInstanceOps appInstanceOps(Environment environment, AppContext appContext) {
        return new AppInstanceOps(environment, appContext);
    }

    @Bean
    @ConditionalOnMissingBean
    protected ApplicationEnvironmentMetadataCustomizer applicationEnvironmentMetadataCustomizer(Environment environment) {
        return new ApplicationEnvironmentMetadataCustomizer(environment);
    }

    @Bean
    @ConditionalOnMissingBean
    protected DefaultApplicationMetadataContributor defaultApplicationMetadataContributor(ObjectProvider<ApplicationMetadataCustomizer> metadataCustomizers,
            ApplicationInfoProperties applicationExternalProperties, AppContext appContext) {
        return new DefaultApplicationMetadataContributor(applicationExternalProperties,
                appContext,
                metadataCustomizers.stream().collect(Collectors.toList()));
    }

    @Override
    public int getOrder() {
        // Integer.MIN_VALUE is the highest precedence under Ordered, so this configuration sorts
        // ahead of any ordered peer.
        return Integer.MIN_VALUE;
    }
}
