/*
 * The named OkHttp clients that the registrars register.
 */
package org.zenritec.okhttp.registry;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public class OkHttpClientRegistry {

    private final Map<String, OkHttpClient> clients = new ConcurrentHashMap<>();

    public OkHttpClientRegistry(List<OkHttpClientRegistrar> registrars) {
        // The clients map is built before this body runs, so each registrar can register through
        // this registry at once. Registrars run in list order, and a later registrar that uses a
        // name already taken replaces the earlier client.
        registrars.forEach(registrar -> registrar.register(this));
    }

    public void register(String name, OkHttpClient client) {
        clients.put(name, client);
    }

    public OkHttpClient get(String name) {
        OkHttpClient client = clients.get(name);
        if (client == null) {
            // An unknown name fails here instead of returning null. A null name or client throws
            // NullPointerException, because the map is a ConcurrentHashMap.
            throw new IllegalStateException("No OkHttp client registered as " + name);
        }
        return client;
    }
}
