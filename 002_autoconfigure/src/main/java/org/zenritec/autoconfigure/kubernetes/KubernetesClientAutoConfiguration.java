/*
 * Builds three beans in a chain: the bound properties, the fabric8 Config made from them, and the
 * client made from that Config. Each bean steps aside when the application defines its own. The
 * class runs before LeaderAutoConfiguration, so that configuration can find these beans when its
 * conditions are checked.
 */
package org.zenritec.autoconfigure.kubernetes;

import io.fabric8.kubernetes.client.Config;
import io.fabric8.kubernetes.client.ConfigBuilder;
import io.fabric8.kubernetes.client.DefaultKubernetesClient;
import io.fabric8.kubernetes.client.KubernetesClient;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.kubernetes.condition.ConditionalOnKubernetesEnabled;
import org.zenritec.autoconfigure.kubernetes.leader.LeaderAutoConfiguration;

/**
 * Binds the Kubernetes client settings and builds the fabric8 Config and KubernetesClient that the
 * leader election and the Istio client take; settings left unset come from the client's own
 * discovery (kube config, service account, environment).
 */
@SpringBootConfiguration
@ConditionalOnKubernetesEnabled
@ConditionalOnClass(KubernetesClient.class)
@AutoConfigureBefore(LeaderAutoConfiguration.class)
public class KubernetesClientAutoConfiguration {

    /**
     * Bound from spring.kubernetes onto the instance this method returns.
     */
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "spring.kubernetes")
    protected KubernetesClientProperties kubernetesClientProperties() {
        return new KubernetesClientProperties();
    }

    @Bean
    @ConditionalOnMissingBean
    protected Config kubernetesClientConfig(KubernetesClientProperties kubernetesClientProperties) {
        // Config.autoConfigure with a null context starts from the discovered settings of the
        // current kube config context.
        ConfigBuilder builder = new ConfigBuilder(Config.autoConfigure(null));
        // Only non-null properties override the discovered values; unset ones keep what discovery
        // found.
        if (kubernetesClientProperties.getMasterUrl() != null) {
            builder.withMasterUrl(kubernetesClientProperties.getMasterUrl());
        }
        if (kubernetesClientProperties.getNamespace() != null) {
            builder.withNamespace(kubernetesClientProperties.getNamespace());
        }
        // Unlike the other two settings, trustCerts is applied unconditionally, so the property's
        // value replaces the discovered one even when it was never set.
        return builder.withTrustCerts(kubernetesClientProperties.isTrustCerts()).build();
    }

    /**
     * Closes the client, and with it its connections, when the context shuts down.
     */
    @Bean(destroyMethod = "close")
    @ConditionalOnMissingBean
    protected KubernetesClient kubernetesClient(Config kubernetesClientConfig) {
        return new DefaultKubernetesClient(kubernetesClientConfig);
    }
}
