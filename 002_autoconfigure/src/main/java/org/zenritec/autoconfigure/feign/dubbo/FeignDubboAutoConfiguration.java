/*
 * Sets up Spring Boot beans that connect Feign clients to Dubbo once Dubbo and the Feign–Dubbo
 * integration are both enabled. It supplies a Feign builder backed by the application context.
 * When a base-packages property is present, it also supplies a configurer that receives the
 * packages to scan. Ordering after DubboAutoConfiguration lets Dubbo's own beans register first.
 */
package org.zenritec.autoconfigure.feign.dubbo;

import feign.Client;
import feign.Feign;

import java.util.Collections;
import java.util.Set;

import org.apache.dubbo.config.AbstractConfig;
import org.apache.dubbo.config.spring.beans.factory.annotation.DubboFeignBuilder;
import org.apache.dubbo.config.spring.beans.factory.annotation.FeignClientToDubboProviderConfigurer;
import org.apache.dubbo.rpc.RpcContext;
import org.apache.dubbo.spring.boot.autoconfigure.DubboAutoConfiguration;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.source.ConfigurationPropertySources;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.Environment;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnDubboEnabled;
import org.zenritec.autoconfigure.feign.condition.ConditionalOnFeignDubboEnabled;
import org.zenritec.feign.core.consumer.FeignConsumerClientProviderType;
import org.zenritec.feign.dubbo.FeignDubbo;

/**
 * Every listed class must be on the classpath and both custom conditions must pass; otherwise no
 * bean here is registered.
 */
@SpringBootConfiguration
@ConditionalOnDubboEnabled
@ConditionalOnFeignDubboEnabled
@AutoConfigureAfter(DubboAutoConfiguration.class)
@ConditionalOnClass({RpcContext.class, AbstractConfig.class, Client.class,
                     FeignConsumerClientProviderType.class, FeignDubbo.class})
public class FeignDubboAutoConfiguration {

    // The builder receives the whole context, so it can look up other beans when it builds each
    // client.
    @Bean
    protected Feign.Builder dubboFeignBuilder(ApplicationContext applicationContext) {
        return new DubboFeignBuilder(applicationContext);
    }

    // Spring's ConditionalOnProperty without havingValue matches when base-packages is set to
    // anything other than "false".
    @Bean
    @ConditionalOnClass(ConfigurationPropertySources.class)
    @ConditionalOnProperty(name = "base-packages")
    protected FeignClientToDubboProviderConfigurer feignClientToDubboProviderConfigurer(Environment environment) {

        // Spring converts the property to a Set, for example "a.b,c.d" becomes two entries; the
        // empty default applies only if the property is missing.
        Set<String> pakcagesToScan = environment.getProperty("base-packages", Set.class,
                                                             Collections.emptySet());

        return new FeignClientToDubboProviderConfigurer(pakcagesToScan);
    }
}
