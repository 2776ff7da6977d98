/*
 * One instance of an application as discovery sees it: its service id, where it answers and the
 * metadata it announces.
 */
package org.zenritec.core.application;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Host and port are stored separately, and the URI is rebuilt from them each time, always with the
 * http scheme.
 */
public class AppInstance {

    private String appServiceId;

    private String appHost;

    private int appPort;

    /**
     * A LinkedHashMap keeps insertion order, so toString lists the metadata in the order it was
     * added.
     */
    private final Map<String, String> metadata = new LinkedHashMap<>();

    public String getAppServiceId() {
        return appServiceId;
    }

    public void setAppServiceId(String appServiceId) {
        this.appServiceId = appServiceId;
    }

    public void setAppHost(String appHost) {
        this.appHost = appHost;
    }

    public void setAppPort(int appPort) {
        this.appPort = appPort;
    }

    public URI getAppUri() {
        return URI.create("http://" + appHost + ":" + appPort);
    }

    public void setAppUri(URI appUri) {
        this.appHost = appUri.getHost();
        this.appPort = appUri.getPort();
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    @Override
    public String toString() {
        return appServiceId + "@" + getAppUri() + metadata;
    }
}
