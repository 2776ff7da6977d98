/*
 * Stand-in: the channel handler of the platform's Netty TCP server, which picks the protocol handler of each
 * connection. The web server factories of this build stand on Spring Boot's embedded servers, which need none:
 * it passes every message on.
 */
package org.zenritec.netty.protocol;

import io.netty.channel.ChannelInboundHandlerAdapter;

public class DynamicProtocolChannelHandler extends ChannelInboundHandlerAdapter {
}
