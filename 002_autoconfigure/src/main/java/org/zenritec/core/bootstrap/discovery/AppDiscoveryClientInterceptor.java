/*
 * Sees the instances that discovery found for a service before the caller does, and may narrow
 * them.
 */
package org.zenritec.core.bootstrap.discovery;

import java.util.List;

import org.zenritec.core.application.AppInstance;

public interface AppDiscoveryClientInterceptor {

    List<AppInstance> intercept(String serviceId, List<AppInstance> instances);
}
