/*
 * The configuration of a Ribbon client's context while routing is on: the server list and the rule
 * that its properties name, else the instances that discovery lists for the client, and the rule
 * that keeps, in turn, those that the routing allows.
 */
package org.zenritec.loadbalancer.ribbon.config;

import java.util.List;
import java.util.stream.Collectors;

import com.netflix.client.config.IClientConfig;
import com.netflix.loadbalancer.IRule;
import com.netflix.loadbalancer.Server;
import com.netflix.loadbalancer.ServerList;

import org.zenritec.core.application.AppInstance;
import org.zenritec.core.bootstrap.breaker.routing.AbstractAppRouter;
import org.zenritec.core.bootstrap.breaker.routing.AppRoutingInfo;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryClient;
import org.zenritec.loadbalancer.ribbon.AppInstanceServer;
import org.zenritec.loadbalancer.ribbon.RibbonPropertiesFactory;
import org.zenritec.loadbalancer.ribbon.constants.PlatformRibbonClientInfo;
import org.zenritec.loadbalancer.ribbon.predicate.DiscoveryEnabledPredicate;
import org.zenritec.loadbalancer.ribbon.rule.DiscoveryEnabledRule;

public class InternalRibbonClientConfigurer {

    private final RibbonPropertiesFactory propertiesFactory;

    /**
     * The router checks whether routing is on at each choice, and the client settings go into each
     * client's IClientConfig (RibbonClientFactory), so only the properties factory is kept.
     */
    public InternalRibbonClientConfigurer(AppRoutingInfo routingInfo, PlatformRibbonClientInfo clientInfo,
                                          RibbonPropertiesFactory propertiesFactory) {
        this.propertiesFactory = propertiesFactory;
    }

    protected ServerList<Server> ribbonServerList(AppDiscoveryClient appDiscoveryClient, IClientConfig config) {
        @SuppressWarnings("unchecked")
        ServerList<Server> configured = propertiesFactory.get(ServerList.class, config, config.getClientName());
        return configured != null ? configured : discoveryServerList(appDiscoveryClient, config.getClientName());
    }

    protected IRule rule(IClientConfig config, AbstractAppRouter<AppInstance> serviceRoutingRouter,
                         AppDiscoveryClient appDiscoveryClient) {
        IRule configured = propertiesFactory.get(IRule.class, config, config.getClientName());
        if (configured != null) {
            return configured;
        }
        return new DiscoveryEnabledRule(new DiscoveryEnabledPredicate() {
            @Override
            protected boolean apply(AppInstance instance) {
                return !serviceRoutingRouter.choose(config.getClientName(), List.of(instance)).isEmpty();
            }
        }) {
        };
    }

    /**
     * The servers of the instances that discovery lists for the client, asked again on each update.
     */
    public static ServerList<Server> discoveryServerList(AppDiscoveryClient appDiscoveryClient, String clientName) {
        return new ServerList<Server>() {
            @Override
            public List<Server> getInitialListOfServers() {
                return getUpdatedListOfServers();
            }

            @Override
            public List<Server> getUpdatedListOfServers() {
                return appDiscoveryClient.getInstances(clientName).stream().map(AppInstanceServer::new)
                        .collect(Collectors.toList());
            }
        };
    }
}
