/*
 * Picks the upstream targets of a request by the proxy's rules: of the rules whose host is the request's Host
 * (or unset) and whose location starts its path, the one with the longest location; its upstream's targets in
 * their order, a target without a port being a service name that the naming client resolves to its instances.
 */
package org.zenritec.server.proxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.zenritec.core.naming.NamingClient;
import org.zenritec.server.proxy.config.adaptor.NettyServerProxySettingsInfo;
import org.zenritec.server.proxy.config.simple.DefaultProxyHostOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyUpstreamOption;

public class ProxyManager {

    private final NettyServerProxySettingsInfo settings;

    private final NamingClient namingClient;

    public ProxyManager(NettyServerProxySettingsInfo settings, NamingClient namingClient) {
        this.settings = settings;
        this.namingClient = namingClient;
    }

    // The "host:port" targets for the request; empty when no rule matches it.
    public List<String> targets(String host, String path) {
        Optional<DefaultProxyHostOption> rule = settings.getProxyRules().values().stream()
                .filter(option -> null == option.getHost() || option.getHost().equalsIgnoreCase(host))
                .filter(option -> path.startsWith(option.getLocation()))
                .max(Comparator.comparingInt(option -> option.getLocation().length()));
        DefaultProxyUpstreamOption upstream = rule.map(option -> settings.getUpstreams().get(option.getUpstream())).orElse(null);
        if (null == upstream) {
            return Collections.emptyList();
        }
        List<String> targets = new ArrayList<>();
        for (String target : upstream.getTargets().values()) {
            if (target.contains(":") || null == namingClient) {
                targets.add(target);
            } else {
                targets.addAll(namingClient.getInstances(target));
            }
        }
        return targets;
    }
}
