/*
 * Exposes the proxy adaptor over a NettyServerInfo as a properties type, passing the wrapped
 * server info straight to the adaptor's constructor.
 */
package org.zenritec.autoconfigure.server.proxy;

import org.zenritec.netty.core.config.NettyServerInfo;
import org.zenritec.server.proxy.config.adaptor.NettyServerInfoProxyAdaptor;

public class NettyServerProxyProperties extends NettyServerInfoProxyAdaptor
{

    private static final long serialVersionUID = 7630238562598915531L;

    public NettyServerProxyProperties(NettyServerInfo nettyServerInfo)
    {
        super(nettyServerInfo);
    }
}
