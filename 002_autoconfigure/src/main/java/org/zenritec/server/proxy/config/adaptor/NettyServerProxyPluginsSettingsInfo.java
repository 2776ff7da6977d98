/*
 * The options of the proxy's filter plug-ins, by plug-in key.
 */
package org.zenritec.server.proxy.config.adaptor;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.zenritec.server.proxy.http.config.simple.HttpProxyRequestFilterPluginOption;
import org.zenritec.server.proxy.http.config.simple.HttpProxyResponseFilterPluginOption;

/**
 * Both maps are made once and only filled in place; there are no setters.
 */
public class NettyServerProxyPluginsSettingsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * LinkedHashMap keeps the plug-ins in the order their keys were added.
     */
    private final Map<String, HttpProxyRequestFilterPluginOption> httpRequest = new LinkedHashMap<>();

    private final Map<String, HttpProxyResponseFilterPluginOption> httpResponse = new LinkedHashMap<>();

    /**
     * Returns the live map, so binding or a caller's puts land in these settings.
     */
    public Map<String, HttpProxyRequestFilterPluginOption> getHttpRequest() {
        return httpRequest;
    }

    public Map<String, HttpProxyResponseFilterPluginOption> getHttpResponse() {
        return httpResponse;
    }
}
