/*
 * The Netty server settings of a Spring Boot application (server.netty), with the channel handler type of its
 * TCP server.
 */
package org.zenritec.netty.springboot;

import org.zenritec.netty.core.config.NettyServerInfo;
import org.zenritec.netty.protocol.DynamicProtocolChannelHandler;

public class NettyServerProperties extends NettyServerInfo {

    private static final long serialVersionUID = 1L;

    // A subclass is taken from the application context.
    private Class<? extends DynamicProtocolChannelHandler> channelHandler = DynamicProtocolChannelHandler.class;

    public Class<? extends DynamicProtocolChannelHandler> getChannelHandler() {
        return channelHandler;
    }

    public void setChannelHandler(Class<? extends DynamicProtocolChannelHandler> channelHandler) {
        this.channelHandler = channelHandler;
    }
}
