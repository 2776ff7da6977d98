/*
 * Exposes the HTTP proxy adaptor over a NettyServerInfo as a bindable properties type; the
 * constructor only passes the wrapped server info to the adaptor.
 */
package org.zenritec.autoconfigure.server.proxy;

import org.zenritec.netty.core.config.NettyServerInfo;
import org.zenritec.server.proxy.http.config.adaptor.NettyServerInfoHttpProxyAdaptor;

public class NettyServerHttpProxyProperties extends NettyServerInfoHttpProxyAdaptor
{

    private static final long serialVersionUID = -822601931347018805L;

    public NettyServerHttpProxyProperties(NettyServerInfo nettyServerInfo)
    {
        super(nettyServerInfo);
    }
}
