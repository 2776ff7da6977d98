/*
 * Builds the server-selection pieces for Ribbon. It binds ribbon.rule properties, exposes a
 * MetadataAwarePredicate as the DiscoveryEnabledPredicate, and lets one of two nested
 * configurations supply the DiscoveryEnabledRule built on that predicate. The outer class and the
 * metadata-aware nested class both require the Ribbon classes, enabled discovery, an enabled rule
 * and a disabled Spring Cloud bootstrap. The weight-aware class instead requires discovery, an
 * enabled rule, a disabled bootstrap and ribbon.rule.weight=true. Every bean backs off to a
 * user-defined bean of the same type.
 */
package org.zenritec.autoconfigure.loadbalancer.ribbon;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Scope;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnAppDiscoveryEnabled;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnSpringCloudBootstrapDisabled;
import org.zenritec.autoconfigure.bootstrap.discovery.AppDiscoveryStrategyProperties;
import org.zenritec.autoconfigure.loadbalancer.ribbon.condition.ConditionalOnRibbonEnabled;
import org.zenritec.autoconfigure.loadbalancer.ribbon.condition.ConditionalOnRibbonRuleEnabled;
import org.zenritec.loadbalancer.ribbon.predicate.DiscoveryEnabledPredicate;
import org.zenritec.loadbalancer.ribbon.predicate.MetadataAwarePredicate;
import org.zenritec.loadbalancer.ribbon.rule.DiscoveryEnabledRule;
import org.zenritec.loadbalancer.ribbon.rule.MetadataAwareRule;
import org.zenritec.loadbalancer.ribbon.rule.WeightAwareRule;

@SpringBootConfiguration
@ConditionalOnAppDiscoveryEnabled
@ConditionalOnRibbonEnabled
@ConditionalOnRibbonRuleEnabled
@ConditionalOnSpringCloudBootstrapDisabled
public class PlatformRibbonRuleAutoConfiguration {

    /**
     * Binds ribbon.rule.* onto the returned instance. The same bean is injected into both the
     * predicate and the metadata-aware rule.
     */
    @ConfigurationProperties(prefix = "ribbon.rule")
    @ConditionalOnMissingBean
    @Bean
    protected PlatformRibbonRuleProperties platformRibbonRuleProperties() {
        return new PlatformRibbonRuleProperties();
    }

    /**
     * The strategy properties are optional. getIfAvailable yields null when no
     * AppDiscoveryStrategyProperties bean exists, and that null is passed to the predicate's
     * constructor as is.
     */
    @ConditionalOnMissingBean
    @Bean
    protected DiscoveryEnabledPredicate discoveryEnabledPredicate(ObjectProvider<AppDiscoveryStrategyProperties> discoveryStrategyPropertiesProvider,
                                                                  PlatformRibbonRuleProperties platformRibbonRuleProperties) {
        return new MetadataAwarePredicate(discoveryStrategyPropertiesProvider.getIfAvailable(), platformRibbonRuleProperties);
    }

    /**
     * Supplies the default rule. It is skipped when a DiscoveryEnabledRule bean has already been
     * registered, for example by WeightAwareRuleConfiguration.
     */
    @SpringBootConfiguration
    @ConditionalOnRibbonEnabled
    @ConditionalOnRibbonRuleEnabled
    @ConditionalOnAppDiscoveryEnabled
    @ConditionalOnSpringCloudBootstrapDisabled
    public static class MetadataAwareRuleConfiguration {

        /**
         * Prototype scope creates a new MetadataAwareRule for each lookup or injection, so no two
         * consumers share one rule instance.
         */
        @ConditionalOnMissingBean
        @Bean
        @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
        protected DiscoveryEnabledRule discoveryEnabledRule(PlatformRibbonRuleProperties platformRibbonRuleProperties,
                                                            DiscoveryEnabledPredicate discoveryEnabledPredicate) {
            return new MetadataAwareRule(platformRibbonRuleProperties, discoveryEnabledPredicate);
        }
    }

    /**
     * Only active when "ribbon.rule.weight" is exactly "true". Both nested classes define the same
     * bean, so ConditionalOnMissingBean means whichever is processed first wins: its order puts this
     * one ahead of the metadata-aware one.
     */
    @SpringBootConfiguration
    @Order(Ordered.HIGHEST_PRECEDENCE)
    @ConditionalOnAppDiscoveryEnabled
    @ConditionalOnRibbonRuleEnabled
    @ConditionalOnSpringCloudBootstrapDisabled
    @ConditionalOnProperty(value = {"ribbon.rule.weight"}, havingValue = "true")
    public static class WeightAwareRuleConfiguration {

        // Unlike the metadata-aware rule, this one is given only the predicate, not the rule
        // properties. It is also prototype-scoped, so each lookup gets a new instance.
        @ConditionalOnMissingBean
        @Bean
        @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
        protected DiscoveryEnabledRule discoveryEnabledRule(DiscoveryEnabledPredicate discoveryEnabledPredicate) {
            return new WeightAwareRule(discoveryEnabledPredicate);
        }
    }

}
