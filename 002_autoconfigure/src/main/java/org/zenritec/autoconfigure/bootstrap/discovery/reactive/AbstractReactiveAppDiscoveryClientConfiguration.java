/*
 * Fills one shared SimpleReactiveAppDiscoveryProperties with the local instance's service id, host
 * and port, and wraps it in a SimpleReactiveAppDiscoveryClient for subclasses to expose. The
 * service id comes from the application's id, then its name, then "application". The port comes
 * from an explicit setPort value, then the server port, then the application's port, then a
 * default. Each call refills the same properties instance, so values read at different times
 * reflect the inputs at the time of each call.
 */
package org.zenritec.autoconfigure.bootstrap.discovery.reactive;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.zenritec.autoconfigure.application.ApplicationInfoProperties;
import org.zenritec.autoconfigure.bootstrap.discovery.simple.reactive.SimpleReactiveAppDiscoveryProperties;
import org.zenritec.commons.constants.Constants;
import org.zenritec.core.bootstrap.discovery.ReactiveAppDiscoveryClient;
import org.zenritec.core.bootstrap.discovery.simple.reactive.SimpleReactiveAppDiscoveryClient;
import org.zenritec.sdk.toolkit.util.NetworkUtil;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;

/**
 * Base for reactive discovery configurations that build a simple reactive discovery client
 * describing the local instance, as the blocking base does.
 */
public abstract class AbstractReactiveAppDiscoveryClientConfiguration {

    /**
     * Optional, because an application may run without Spring Boot's server settings; findPort
     * then skips this source.
     */
    @Autowired(required = false)
    private ServerProperties server;

    @Autowired
    private ApplicationInfoProperties applicationInfo;

    /**
     * Zero means unset; any positive value a subclass sets takes precedence over every other port
     * source.
     */
    private int port = 0;

    private SimpleReactiveAppDiscoveryProperties simple = new SimpleReactiveAppDiscoveryProperties();

    protected SimpleReactiveAppDiscoveryProperties simpleReactiveDiscoveryProperties() {
        // Example: with an empty id and the name "orders", defaultIfEmpty yields "orders"; with
        // both empty it yields "application".
        this.simple.getLocal().setAppServiceId(StrUtil.defaultIfEmpty(
                StrUtil.defaultIfEmpty(this.applicationInfo.getId(), this.applicationInfo.getName()), "application"));
        this.simple.getLocal().setAppHost(NetworkUtil.LOCAL_HOSTNAME);
        this.simple.getLocal().setAppPort(findPort());
        return simple;
    }

    protected ReactiveAppDiscoveryClient simpleReactiveDiscoveryClient() {
        // Builds a new client on each call, over the refilled properties.
        return new SimpleReactiveAppDiscoveryClient(simpleReactiveDiscoveryProperties());
    }

    protected int getPort() {
        return this.port;
    }

    protected void setPort(int port) {
        this.port = port;
    }

    /**
     * The simple properties bean, through the bean method, whichever discovery configuration made
     * it.
     */
    protected SimpleReactiveAppDiscoveryProperties getSimple() {
        // Recomputes the local values instead of returning the field as it stands.
        return simpleReactiveDiscoveryProperties();
    }

    /**
     * Example: with port 0, server.port 8081 and an application port of 9000, the result is 8081;
     * with all three unset or non-positive, the result is the default constant.
     */
    private int findPort() {
        if (this.port > 0) {
            return this.port;
        } else if (this.server != null && this.server.getPort() != null && this.server.getPort() > 0) {
            return this.server.getPort();
        } else if (this.applicationInfo.getPort() != null && this.applicationInfo.getPort() > 0) {
            return this.applicationInfo.getPort();
        }
        return Constants.Spring.DEFAULT_SERVER_PORT_NUMBER;
    }
}
