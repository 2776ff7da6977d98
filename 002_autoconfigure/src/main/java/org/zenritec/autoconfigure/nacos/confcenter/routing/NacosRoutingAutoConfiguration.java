/*
 * Exposes a routing service backed by the Nacos config center. It loads when routing and the
 * config center are both enabled, the bootstrap-disabled condition holds and the Nacos client
 * classes are present. Routing properties bound from nacos.routing flow into
 * DefaultNacosAppRoutingService together with a ConfigService bean, such as the one
 * NacosConfCenterBootstrapConfiguration builds.
 */
package org.zenritec.autoconfigure.nacos.confcenter.routing;

import com.alibaba.nacos.api.NacosFactory;
import com.alibaba.nacos.api.config.ConfigService;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnSpringCloudBootstrapDisabled;
import org.zenritec.autoconfigure.nacos.condition.ConditionalOnNacosConfCenterEnabled;
import org.zenritec.autoconfigure.nacos.condition.ConditionalOnNacosRoutingEnabled;
import org.zenritec.core.context.config.annotation.AppRefreshScope;
import org.zenritec.nacos.base.NacosAppInstance;
import org.zenritec.nacos.client.confcenter.routing.DefaultNacosAppRoutingService;
import org.zenritec.nacos.client.confcenter.routing.NacosAppRoutingService;
import org.zenritec.nacos.client.context.NacosClientContext;

@SpringBootConfiguration
@ConditionalOnNacosRoutingEnabled
@ConditionalOnNacosConfCenterEnabled
@ConditionalOnSpringCloudBootstrapDisabled
@ConditionalOnClass({ NacosFactory.class, NacosAppInstance.class,NacosClientContext.class })
public class NacosRoutingAutoConfiguration {

    // Marked with AppRefreshScope and bound from the nacos.routing prefix; skipped when another
    // NacosRoutingProperties bean exists.
    @Bean
    @AppRefreshScope
    @ConditionalOnMissingBean
    @ConfigurationProperties("nacos.routing")
    protected NacosRoutingProperties nacosRoutingProperties(){
        return new NacosRoutingProperties();
    }

    // Requires a ConfigService bean and a NacosRoutingProperties bean; a user-defined
    // NacosAppRoutingService replaces this one.
    @Bean
    @ConditionalOnMissingBean
    protected NacosAppRoutingService nacosAppRoutingService(
            ConfigService configService, NacosRoutingProperties nacosRoutingProperties){

        return new DefaultNacosAppRoutingService(configService, nacosRoutingProperties);
    }
}
