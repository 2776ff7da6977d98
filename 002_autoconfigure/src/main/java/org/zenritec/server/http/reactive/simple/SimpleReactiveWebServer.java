/*
 * The web server of the platform's reactive web server factory: Reactor Netty's, which tells the application's
 * server listeners its port once it has started.
 */
package org.zenritec.server.http.reactive.simple;

import java.util.List;

import org.springframework.boot.web.server.GracefulShutdownCallback;
import org.springframework.boot.web.server.WebServer;
import org.zenritec.netty.api.ServerListener;

public class SimpleReactiveWebServer implements WebServer {

    private final WebServer webServer;

    private final List<ServerListener> serverListeners;

    public SimpleReactiveWebServer(WebServer webServer, List<ServerListener> serverListeners) {
        this.webServer = webServer;
        this.serverListeners = serverListeners;
    }

    @Override
    public void start() {
        webServer.start();
        serverListeners.forEach(listener -> listener.onStarted(getPort()));
    }

    @Override
    public void stop() {
        webServer.stop();
    }

    @Override
    public int getPort() {
        return webServer.getPort();
    }

    @Override
    public void shutDownGracefully(GracefulShutdownCallback callback) {
        webServer.shutDownGracefully(callback);
    }
}
