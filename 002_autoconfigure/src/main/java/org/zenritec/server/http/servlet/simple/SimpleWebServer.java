/*
 * Stand-in: the web server of the platform's servlet web server factories. A servlet container on Netty is a whole
 * server program that this build does not rebuild; this one is Spring Boot's embedded Tomcat, which tells the
 * application's server listeners its port once it has started.
 */
package org.zenritec.server.http.servlet.simple;

import java.util.List;

import org.apache.catalina.startup.Tomcat;
import org.springframework.boot.web.embedded.tomcat.TomcatWebServer;
import org.springframework.boot.web.server.Shutdown;
import org.zenritec.netty.api.ServerListener;

public class SimpleWebServer extends TomcatWebServer {

    private final List<ServerListener> serverListeners;

    public SimpleWebServer(Tomcat tomcat, boolean autoStart, Shutdown shutdown, List<ServerListener> serverListeners) {
        super(tomcat, autoStart, shutdown);
        this.serverListeners = serverListeners;
    }

    @Override
    public void start() {
        super.start();
        serverListeners.forEach(listener -> listener.onStarted(getPort()));
    }
}
