/*
 * Wires the Nacos-backed rule provider. It loads when rules in general, Nacos rules and the Nacos
 * config center are all enabled, the bootstrap-disabled condition holds and the Nacos client
 * classes are present. Rule properties bound from nacos.rule and a ConfigService bean go through
 * NacosRuleConfigurer to build a NacosAppRuleProvider. The same configurer then wraps that
 * provider in an AppRuleProviderCustomizer. Each bean backs off if the context already holds one
 * of its type.
 */
package org.zenritec.autoconfigure.nacos.confcenter.rule;

import com.alibaba.nacos.api.NacosFactory;
import com.alibaba.nacos.api.config.ConfigService;
import com.alibaba.nacos.api.exception.NacosException;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.core.Ordered;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnRuleEnabled;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnSpringCloudBootstrapDisabled;
import org.zenritec.autoconfigure.nacos.condition.ConditionalOnNacosConfCenterEnabled;
import org.zenritec.autoconfigure.nacos.condition.ConditionalOnNacosRuleEnabled;
import org.zenritec.core.bootstrap.rule.AppRuleProviderCustomizer;
import org.zenritec.nacos.base.NacosAppInstance;
import org.zenritec.nacos.client.confcenter.config.NacosRuleConfigurer;
import org.zenritec.nacos.client.confcenter.rule.NacosAppRuleProvider;
import org.zenritec.nacos.client.context.NacosClientContext;

@SpringBootConfiguration
@ConditionalOnRuleEnabled
@ConditionalOnNacosRuleEnabled
@ConditionalOnNacosConfCenterEnabled
@ConditionalOnSpringCloudBootstrapDisabled
@ConditionalOnClass({ NacosFactory.class, NacosAppInstance.class,NacosClientContext.class })
public class NacosRuleBootstrapConfiguration implements Ordered {

    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties("nacos.rule")
    protected NacosRuleProperties nacosRuleProperties(){
        return new NacosRuleProperties();
    }

    @Bean
    @ConditionalOnMissingBean
    protected NacosRuleConfigurer nacosRuleConfigurer(){
        return new NacosRuleConfigurer();
    }

    // Needs a ConfigService bean, for example from NacosConfCenterBootstrapConfiguration; a
    // NacosException raised while building the provider fails bean creation.
    @Bean
    @ConditionalOnMissingBean
    protected NacosAppRuleProvider nacosAppRuleProvider(
            NacosRuleConfigurer nacosRuleConfigurer, NacosRuleProperties nacosRuleProperties, ConfigService configService) throws NacosException{
        return nacosRuleConfigurer.nacosAppRuleProvider(nacosRuleProperties,configService);
    }

    // Depends on the provider bean above, so the provider is created first.
    @Bean
    @ConditionalOnMissingBean
    protected AppRuleProviderCustomizer nacosRuleProviderCustomizer(
            NacosRuleConfigurer nacosRuleConfigurer, NacosAppRuleProvider nacosAppRuleProvider) {
        return nacosRuleConfigurer.nacosRuleProviderCustomizer(nacosAppRuleProvider);
    }

    // Returns 0 as this class's Ordered value.
    @Override
    public int getOrder() {
        return 0;
    }
}
