/*
 * Makes the proxy settings bindable as a properties type. The no-arg constructor lets
 * ProxyServerConfiguration create an empty instance for server.proxy binding, and the other
 * constructor hands upstreams, hosts and plugin settings to the parent.
 */
package org.zenritec.autoconfigure.server.proxy;

import java.util.List;

import org.zenritec.server.proxy.config.adaptor.NettyServerProxyPluginsSettingsInfo;
import org.zenritec.server.proxy.config.adaptor.NettyServerProxySettingsInfo;
import org.zenritec.server.proxy.config.simple.DefaultProxyHostOption;
import org.zenritec.server.proxy.config.simple.DefaultProxyUpstreamOption;

public class NettyServerProxySettingsProperties extends NettyServerProxySettingsInfo
{

    private static final long serialVersionUID = 599114885611081439L;

    public NettyServerProxySettingsProperties()
    {

    }

    public NettyServerProxySettingsProperties(
        List<DefaultProxyUpstreamOption> proxyUpstreams,
        List<DefaultProxyHostOption> proxyHosts,
        NettyServerProxyPluginsSettingsInfo plugins
    )
    {
        super(proxyUpstreams, proxyHosts, plugins);
    }
}
