/*
 * The instances of a named service, as a naming service (a registry) knows them.
 */
package org.zenritec.core.naming;

import java.util.List;

public interface NamingClient {

    // The "host:port" addresses of the service's instances.
    List<String> getInstances(String serviceName);
}
