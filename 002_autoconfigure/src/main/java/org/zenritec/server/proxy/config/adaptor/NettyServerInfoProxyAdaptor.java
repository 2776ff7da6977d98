/*
 * The proxy's view of the Netty server settings: the shared settings, and the proxy's own.
 */
package org.zenritec.server.proxy.config.adaptor;

import org.zenritec.netty.core.config.NettyServerInfo;

public class NettyServerInfoProxyAdaptor extends NettyServerInfo {

    private static final long serialVersionUID = 1L;

    private final NettyServerProxySettingsInfo proxy = new NettyServerProxySettingsInfo();

    public NettyServerInfoProxyAdaptor(NettyServerInfo nettyServerInfo) {
        super(nettyServerInfo);
    }

    public NettyServerProxySettingsInfo getProxy() {
        return proxy;
    }
}
