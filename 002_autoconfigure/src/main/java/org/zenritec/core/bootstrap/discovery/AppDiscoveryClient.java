/*
 * Finds the instances of the applications this one calls, by service id.
 */
package org.zenritec.core.bootstrap.discovery;

import java.util.List;

import org.zenritec.core.application.AppInstance;

public interface AppDiscoveryClient {

    List<AppInstance> getInstances(String serviceId);
}
