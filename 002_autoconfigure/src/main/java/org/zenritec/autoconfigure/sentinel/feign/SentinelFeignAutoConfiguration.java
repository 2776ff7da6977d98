/*
 * Wires Sentinel protection into Feign when the Sentinel config and Feign Sentinel conditions
 * match, Spring Cloud bootstrap is disabled, and the Sentinel and FeignSentinel classes are on the
 * classpath. Properties bound from feign.sentinel go to a rule initializer together with the
 * application info and the context. A configurer supplies the outgoing RequestInterceptor. Every
 * bean here backs off when the application already defines one of its type. The class is processed
 * before FeignContextAutoConfiguration, so these beans are registered first and that
 * configuration's missing-bean checks see them.
 */
package org.zenritec.autoconfigure.sentinel.feign;

import com.alibaba.csp.sentinel.Env;
import com.alibaba.csp.sentinel.annotation.aspectj.AbstractSentinelAspectSupport;

import feign.RequestInterceptor;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.application.ApplicationInfoProperties;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnSpringCloudBootstrapDisabled;
import org.zenritec.autoconfigure.feign.FeignContextAutoConfiguration;
import org.zenritec.autoconfigure.sentinel.condition.ConditionalOnFeignSentinelEnabled;
import org.zenritec.autoconfigure.sentinel.condition.ConditionalOnSentinelConfigEnabled;
import org.zenritec.sentinel.base.model.SentinelRule;
import org.zenritec.sentinel.feign.FeignSentinel;
import org.zenritec.sentinel.feign.config.SentinelFeignConfigurer;
import org.zenritec.sentinel.feign.support.FeignRuleInitializer;

@SpringBootConfiguration
@ConditionalOnSentinelConfigEnabled
@ConditionalOnFeignSentinelEnabled
@ConditionalOnSpringCloudBootstrapDisabled
@ConditionalOnClass(value = {
    Env.class,
    AbstractSentinelAspectSupport.class,
    SentinelRule.class,
    FeignSentinel.class
})
@AutoConfigureBefore(FeignContextAutoConfiguration.class)
public class SentinelFeignAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "feign.sentinel")
    protected FeignSentinelConfigProperties feignSentinelConfigProperties() {
        return new FeignSentinelConfigProperties();
    }

    @Bean
    @ConditionalOnMissingBean
    protected FeignRuleInitializer feignRuleInitializer(ApplicationInfoProperties applicationInfoProperties,
                                                        FeignSentinelConfigProperties feignSentinelConfigProperties,
                                                        ConfigurableApplicationContext applicationContext) {
        // Receives the properties bean above, or the application's own, so the initializer gets
        // the bound feign.sentinel values and not a fresh, unbound object.
        return new DefaultNacosFeignRuleInitializer(applicationInfoProperties, feignSentinelConfigProperties, applicationContext);
    }

    @Bean
    @ConditionalOnMissingBean
    protected SentinelFeignConfigurer sentinelFeignConfigurer() {
        // A single configurer instance, which is injected into requestInterceptor below.
        return new SentinelFeignConfigurer();
    }

    // Backs off if any RequestInterceptor bean already exists; it comes before the Feign context's
    // own, which then backs off, and sends the RPC context as that one does.
    @Bean
    @ConditionalOnMissingBean
    protected RequestInterceptor requestInterceptor(SentinelFeignConfigurer sentinelFeignConfigurer) {
        return sentinelFeignConfigurer.requestInterceptor();
    }

}
