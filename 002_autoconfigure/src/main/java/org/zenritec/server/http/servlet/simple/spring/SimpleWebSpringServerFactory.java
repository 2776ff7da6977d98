/*
 * Stand-in: the simple HTTP server's web server factory (see SimpleServletWebSpringServerFactory).
 */
package org.zenritec.server.http.servlet.simple.spring;

import org.zenritec.netty.core.config.NettyServerInfo;
import org.zenritec.server.http.config.SimpleHttpServerInfo;

public class SimpleWebSpringServerFactory extends SimpleServletWebSpringServerFactory {

    public SimpleWebSpringServerFactory(NettyServerInfo nettyServerInfo, SimpleHttpServerInfo simpleHttpServerInfo) {
        super(nettyServerInfo, simpleHttpServerInfo);
    }
}
