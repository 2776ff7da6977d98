/*
 * Stand-in: the platform's servlet web server factory on its Netty TCP server. A servlet container on Netty is a
 * whole server program that this build does not rebuild: this factory hands on to Spring Boot's embedded Tomcat,
 * on the port of the Netty server settings, and tells the server listeners when it has started. The protocol
 * handlers and the channel handler of the Netty TCP server are kept, not run: Tomcat speaks HTTP alone.
 */
package org.zenritec.netty.springboot.server.servlet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.apache.catalina.startup.Tomcat;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.embedded.tomcat.TomcatWebServer;
import org.zenritec.netty.api.ProtocolHandler;
import org.zenritec.netty.api.ServerListener;
import org.zenritec.netty.core.config.NettyServerInfo;
import org.zenritec.netty.protocol.DynamicProtocolChannelHandler;
import org.zenritec.server.http.servlet.simple.SimpleWebServer;

public class NettyTcpSpringServletServerFactory extends TomcatServletWebServerFactory {

    private final List<ProtocolHandler> protocolHandlers = new ArrayList<>();

    private final List<ServerListener> serverListeners = new ArrayList<>();

    public NettyTcpSpringServletServerFactory(NettyServerInfo nettyServerInfo, Supplier<DynamicProtocolChannelHandler> channelHandlerSupplier) {
        if (null != nettyServerInfo.getListen().getServerPort()) {
            setPort(nettyServerInfo.getListen().getServerPort());
        }
    }

    public List<ProtocolHandler> getProtocolHandlers() {
        return protocolHandlers;
    }

    public List<ServerListener> getServerListeners() {
        return serverListeners;
    }

    @Override
    protected TomcatWebServer getTomcatWebServer(Tomcat tomcat) {
        return new SimpleWebServer(tomcat, getPort() >= 0, getShutdown(), serverListeners);
    }
}
