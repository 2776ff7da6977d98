/*
 * Resolves the host of an upstream target to the address the proxy connects to.
 */
package org.zenritec.server.proxy;

import java.net.InetSocketAddress;
import java.net.UnknownHostException;

public interface HostResolver {

    InetSocketAddress resolve(String host, int port) throws UnknownHostException;
}
