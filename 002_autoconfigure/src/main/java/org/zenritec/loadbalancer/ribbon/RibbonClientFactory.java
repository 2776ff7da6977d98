/*
 * Makes, for each Ribbon client, a child context of the application's from the given
 * configurations and RibbonClientConfiguration, and answers the client's load balancer. It holds
 * its own context factory rather than being one, so that it is not taken for the load balancer's.
 */
package org.zenritec.loadbalancer.ribbon;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.netflix.client.config.CommonClientConfigKey;
import com.netflix.client.config.DefaultClientConfigImpl;
import com.netflix.client.config.IClientConfig;
import com.netflix.loadbalancer.DummyPing;
import com.netflix.loadbalancer.DynamicServerListLoadBalancer;
import com.netflix.loadbalancer.ILoadBalancer;
import com.netflix.loadbalancer.IRule;
import com.netflix.loadbalancer.RoundRobinRule;
import com.netflix.loadbalancer.Server;
import com.netflix.loadbalancer.ServerList;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.Environment;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryClient;
import org.zenritec.core.loadbalancer.annotation.AppLoadBalancerClientSpecification;
import org.zenritec.core.loadbalancer.support.AppLoadBalancerClientFactory;
import org.zenritec.loadbalancer.ribbon.config.InternalRibbonClientConfigurer;
import org.zenritec.loadbalancer.ribbon.constants.PlatformRibbonClientInfo;
import org.zenritec.loadbalancer.ribbon.rule.DiscoveryEnabledRule;

/**
 * setApplicationContext has to run before the first getLoadBalancer call, because the contexts the
 * context factory creates hang under the application's context; destroy hands the closing of those
 * contexts to the same factory.
 */
public class RibbonClientFactory implements ApplicationContextAware, DisposableBean {

    private final AppLoadBalancerClientFactory contexts = new AppLoadBalancerClientFactory();

    public RibbonClientFactory(Class<?>... configurations) {
        // A single specification named "default.ribbon" holds the given classes followed by
        // RibbonClientConfiguration, so new RibbonClientFactory(A.class) registers [A,
        // RibbonClientConfiguration], and passing no classes still registers
        // RibbonClientConfiguration on its own.
        contexts.setConfigurations(List.of(new AppLoadBalancerClientSpecification("default.ribbon",
                Stream.concat(Stream.of(configurations), Stream.of(RibbonClientConfiguration.class)).toArray(Class<?>[]::new))));
    }

    public ILoadBalancer getLoadBalancer(String clientName) {
        // Looks up the ILoadBalancer bean in the context that the context factory keeps for
        // clientName, which is built from the specification set in the constructor.
        return contexts.getInstance(clientName, ILoadBalancer.class);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        contexts.setApplicationContext(applicationContext);
    }

    @Override
    public void destroy() {
        contexts.destroy();
    }

    /**
     * The client's settings, the discovered servers, and a load balancer over them with the rule of
     * this context, else the application's discovery rule, else round robin.
     */
    public static class RibbonClientConfiguration {

        @Bean
        public IClientConfig ribbonClientConfig(Environment environment, PlatformRibbonClientInfo clientInfo) {
            // The client name is read from this context's environment under
            // AppLoadBalancerClientFactory.PROPERTY_NAME, so each client's context yields a config
            // for its own client; the platform-wide time-outs then replace the library defaults.
            DefaultClientConfigImpl config = DefaultClientConfigImpl
                .getClientConfigWithDefaultValues(environment.getProperty(AppLoadBalancerClientFactory.PROPERTY_NAME));
            config.set(CommonClientConfigKey.ConnectTimeout, clientInfo.getConnectTimeout());
            config.set(CommonClientConfigKey.ReadTimeout, clientInfo.getReadTimeout());
            return config;
        }

        /**
         * Because of ConditionalOnMissingBean, a configuration passed to the constructor can
         * supply its own server list; otherwise discovery is asked for the instances of the client
         * named in config.
         */
        @Bean
        @ConditionalOnMissingBean
        public ServerList<Server> ribbonServerList(AppDiscoveryClient appDiscoveryClient, IClientConfig config) {
            return InternalRibbonClientConfigurer.discoveryServerList(appDiscoveryClient, config.getClientName());
        }

        @Bean
        public ILoadBalancer ribbonLoadBalancer(IClientConfig config, ServerList<Server> serverList,
                                                ConfigurableListableBeanFactory beanFactory,
                                                ObjectProvider<DiscoveryEnabledRule> discoveryEnabledRule) {
            // getBeansOfType on this bean factory returns only the IRule beans of this context;
            // with two or more, whichever the map yields first is used, and with none, the
            // application's DiscoveryEnabledRule is taken if present.
            Map<String, IRule> rules = beanFactory.getBeansOfType(IRule.class);
            IRule rule = rules.isEmpty() ? discoveryEnabledRule.getIfAvailable() : rules.values().iterator().next();
            if (rule == null) {
                rule = new RoundRobinRule();
            }
            // DummyPing counts every server as alive without probing it, so liveness rests on
            // discovery alone; the null filter leaves the list exactly as the server list returns
            // it.
            return new DynamicServerListLoadBalancer<>(config, rule, new DummyPing(), serverList, null);
        }
    }
}
