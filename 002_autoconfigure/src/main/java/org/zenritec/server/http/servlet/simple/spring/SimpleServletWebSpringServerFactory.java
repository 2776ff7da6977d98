/*
 * Stand-in: the simple HTTP server's servlet web server factory, on Spring Boot's embedded Tomcat (see
 * NettyTcpSpringServletServerFactory), on the port of the Netty server settings. Multipart requests are left to
 * Spring Boot's multipart settings, from which the simple server's are copied.
 */
package org.zenritec.server.http.servlet.simple.spring;

import org.zenritec.netty.core.config.NettyServerInfo;
import org.zenritec.netty.protocol.DynamicProtocolChannelHandler;
import org.zenritec.netty.springboot.server.servlet.NettyTcpSpringServletServerFactory;
import org.zenritec.server.http.config.SimpleHttpServerInfo;

public class SimpleServletWebSpringServerFactory extends NettyTcpSpringServletServerFactory {

    public SimpleServletWebSpringServerFactory(NettyServerInfo nettyServerInfo, SimpleHttpServerInfo simpleHttpServerInfo) {
        super(nettyServerInfo, DynamicProtocolChannelHandler::new);
    }
}
