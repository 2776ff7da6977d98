/*
 * The filter plug-ins of the HTTP proxy, by plug-in key: the application registers them, the proxy's settings
 * configure them, and the proxy applies them, in their order of registration.
 */
package org.zenritec.server.proxy.http.plugin.filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.zenritec.server.proxy.http.plugin.filter.request.AbstractHttpRequestFilter;
import org.zenritec.server.proxy.http.plugin.filter.response.AbstractHttpResponseFilter;

/**
 * Holds a single shared set of request and response filters, each keyed by plug-in key, which any
 * thread may register or read. Both maps keep insertion order, and that order is the order
 * HttpProxyServer applies the filters in. The list getters return snapshots, so filters registered
 * while a request is being filtered take effect from the next request.
 */
public final class SingletonHttpFilterBeanRegistrar {

    private static final SingletonHttpFilterBeanRegistrar INSTANCE = new SingletonHttpFilterBeanRegistrar();

    /**
     * Both maps are synchronized and keep insertion order, so single get and put calls need no
     * extra locking.
     */
    private final Map<String, AbstractHttpRequestFilter> httpRequestFilters = Collections.synchronizedMap(new LinkedHashMap<>());

    private final Map<String, AbstractHttpResponseFilter> httpResponseFilters = Collections.synchronizedMap(new LinkedHashMap<>());

    private SingletonHttpFilterBeanRegistrar() {
    }

    public static SingletonHttpFilterBeanRegistrar getInstance() {
        return INSTANCE;
    }

    public void registerHttpRequestFilter(String key, AbstractHttpRequestFilter filter) {
        // Registering under a key already present replaces the filter but keeps the key's first
        // position. The get methods return null for a key never registered.
        httpRequestFilters.put(key, filter);
    }

    public void registerHttpResponseFilter(String key, AbstractHttpResponseFilter filter) {
        httpResponseFilters.put(key, filter);
    }

    public AbstractHttpRequestFilter getHttpRequestFilter(String key) {
        return httpRequestFilters.get(key);
    }

    public AbstractHttpResponseFilter getHttpResponseFilter(String key) {
        return httpResponseFilters.get(key);
    }

    public Collection<AbstractHttpRequestFilter> getHttpRequestFilters() {
        // Copying the values needs the map's own lock, since iterating a synchronizedMap view
        // without it can fail while another thread registers a filter.
        synchronized (httpRequestFilters) {
            return new ArrayList<>(httpRequestFilters.values());
        }
    }

    public Collection<AbstractHttpResponseFilter> getHttpResponseFilters() {
        synchronized (httpResponseFilters) {
            return new ArrayList<>(httpResponseFilters.values());
        }
    }
}
