/*
 * The HTTP proxy's view of the Netty server settings.
 */
package org.zenritec.server.proxy.http.config.adaptor;

import org.zenritec.netty.core.config.NettyServerInfo;
import org.zenritec.server.proxy.config.adaptor.NettyServerInfoProxyAdaptor;

/**
 * Adds nothing to NettyServerInfoProxyAdaptor; it passes the Netty server settings up, giving
 * HttpProxyServer a settings type of its own.
 */
public class NettyServerInfoHttpProxyAdaptor extends NettyServerInfoProxyAdaptor {

    private static final long serialVersionUID = 1L;

    public NettyServerInfoHttpProxyAdaptor(NettyServerInfo nettyServerInfo) {
        super(nettyServerInfo);
    }
}
