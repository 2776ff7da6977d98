/*
 * A proxy rule: the requests to a host (any host when unset) under a location go to an upstream.
 */
package org.zenritec.server.proxy.config.simple;

import java.io.Serializable;

public class DefaultProxyHostOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    // host or host:port, as the request's Host header names it
    private String host;

    // path prefix
    private String location = "/";

    private String upstream;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUpstream() {
        return upstream;
    }

    public void setUpstream(String upstream) {
        this.upstream = upstream;
    }
}
