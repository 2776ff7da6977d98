/*
 * The proxy's settings bound under server.proxy: its port, its rules (proxy-rules) and upstreams, and its filter
 * plug-ins.
 */
package org.zenritec.server.proxy.config.adaptor;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.zenritec.server.proxy.config.simple.DefaultProxyHostOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyUpstreamOption;

/**
 * Holds the proxy's settings as bound from configuration: whether it is enabled (false by
 * default), its port, its rules and upstreams, and its filter plug-in settings. Rules and
 * upstreams are kept in LinkedHashMaps, so they come back in the order they were added. Both the
 * binder and the list-taking constructor fill these maps. The getters hand out the live maps, so a
 * caller changes the settings in place.
 */
public class NettyServerProxySettingsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean enabled;

    /**
     * Used when no port is bound.
     */
    private int port = 9999;

    private Map<String, DefaultProxyHostOption> proxyRules = new LinkedHashMap<>();

    private Map<String, DefaultProxyUpstreamOption> upstreams = new LinkedHashMap<>();

    private NettyServerProxyPluginsSettingsInfo plugins = new NettyServerProxyPluginsSettingsInfo();

    public NettyServerProxySettingsInfo() {
    }

    // Upstreams and rules keyed by their names.
    public NettyServerProxySettingsInfo(List<DefaultProxyUpstreamOption> proxyUpstreams, List<DefaultProxyHostOption> proxyHosts,
            NettyServerProxyPluginsSettingsInfo plugins) {
        // A later upstream with a name already present replaces the earlier one's value but keeps
        // the earlier one's place in the order.
        proxyUpstreams.forEach(upstream -> upstreams.put(upstream.getName(), upstream));
        // Rules follow the same rule: one per name, and the last one given wins.
        proxyHosts.forEach(rule -> proxyRules.put(rule.getName(), rule));
        this.plugins = plugins;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public Map<String, DefaultProxyHostOption> getProxyRules() {
        return proxyRules;
    }

    public Map<String, DefaultProxyUpstreamOption> getUpstreams() {
        return upstreams;
    }

    public NettyServerProxyPluginsSettingsInfo getPlugins() {
        return plugins;
    }
}
