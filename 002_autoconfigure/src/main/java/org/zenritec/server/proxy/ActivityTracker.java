/*
 * Told of each request that the proxy has handled.
 */
package org.zenritec.server.proxy;

public interface ActivityTracker {

    // target is the "host:port" that answered, null when none did.
    void requestProxied(String method, String uri, String target, int status);
}
