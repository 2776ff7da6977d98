/*
 * The platform's reactive web server factory: Spring Boot's Reactor Netty server, on the port of the Netty server
 * settings, telling the server listeners when it has started. The protocol handlers and the channel handler of the
 * platform's own Netty TCP server are kept, not run: Reactor Netty serves HTTP alone.
 */
package org.zenritec.netty.springboot.server.reactive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.springframework.boot.web.embedded.netty.NettyReactiveWebServerFactory;
import org.springframework.boot.web.server.WebServer;
import org.springframework.http.server.reactive.HttpHandler;
import org.zenritec.netty.api.ProtocolHandler;
import org.zenritec.netty.api.ServerListener;
import org.zenritec.netty.core.config.NettyServerInfo;
import org.zenritec.netty.protocol.DynamicProtocolChannelHandler;
import org.zenritec.server.http.reactive.simple.SimpleReactiveWebServer;

public class NettyTcpSpringReactiveServerFactory extends NettyReactiveWebServerFactory {

    private final List<ProtocolHandler> protocolHandlers = new ArrayList<>();

    private final List<ServerListener> serverListeners = new ArrayList<>();

    public NettyTcpSpringReactiveServerFactory(NettyServerInfo nettyServerInfo, Supplier<DynamicProtocolChannelHandler> channelHandlerSupplier) {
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
    public WebServer getWebServer(HttpHandler httpHandler) {
        return new SimpleReactiveWebServer(super.getWebServer(httpHandler), serverListeners);
    }
}
