/*
 * Base class for discovery configurations that need a local simple discovery client. It fills one
 * simple properties object with the local service id and an http URI built from the local host
 * name and a resolved port. It then builds a SimpleAppDiscoveryClient from that object. Every call
 * to the properties method recomputes those two fields.
 */
package org.zenritec.autoconfigure.bootstrap.discovery;

import java.net.URI;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.zenritec.autoconfigure.application.ApplicationInfoProperties;
import org.zenritec.autoconfigure.bootstrap.discovery.simple.SimpleAppDiscoveryProperties;
import org.zenritec.commons.constants.Constants;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryClient;
import org.zenritec.core.bootstrap.discovery.simple.SimpleAppDiscoveryClient;
import org.zenritec.sdk.toolkit.util.NetworkUtil;
import org.zenritec.sdk.toolkit.util.ProtocolScheme;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;

public abstract class AbstractAppDiscoveryClientConfiguration {

    @Autowired(required = false)
    private ServerProperties server;

    @Autowired
    private ApplicationInfoProperties applicationInfo;

    /**
     * Zero means no explicit port; findPort only uses values above zero.
     */
    private int port = 0;

    /**
     * One instance per configuration object; repeated calls return this same object with its local
     * id and URI rewritten.
     */
    private SimpleAppDiscoveryProperties simple = new SimpleAppDiscoveryProperties();

    protected SimpleAppDiscoveryProperties simpleAppDiscoveryProperties() {
        // The service id falls back from the id to the name and then to "application". For
        // example, an empty id with name "orders" gives "orders".
        this.simple.getLocal().setAppServiceId(
                defaultOf(defaultOf(this.applicationInfo.getId(), this.applicationInfo.getName()), "application")
        );

        this.simple.getLocal().setAppUri(URI.create(
                ProtocolScheme.HTTP.scheme() + "://" + NetworkUtil.LOCAL_HOSTNAME + ":" + findPort()));
        return simple;
    }

    protected AppDiscoveryClient simpleDiscoveryClient() {
        return new SimpleAppDiscoveryClient(simpleAppDiscoveryProperties());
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
    protected SimpleAppDiscoveryProperties getSimple() {
        return simpleAppDiscoveryProperties();
    }

    /**
     * Picks the first positive value in order: explicit port, server port, application info port,
     * then the default constant. The server properties may be absent because their injection is
     * optional. For example, port 0 with server port 8081 gives 8081.
     */
    private int findPort() {
        if (this.port > 0) {
            return this.port;
        } else if (this.server != null && this.server.getPort() != null && this.server.getPort() > 0) {
            return this.server.getPort();
        } else if (this.applicationInfo != null && this.applicationInfo.getPort() != null
                && this.applicationInfo.getPort() > 0) {
            return this.applicationInfo.getPort();
        }
        return Constants.Spring.DEFAULT_SERVER_PORT_NUMBER;
    }

    private static String defaultOf(String value, String defaultValue) {
        return StrUtil.defaultIfEmpty(value, defaultValue);
    }
}
