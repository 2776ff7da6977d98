/*
 * Chooses the instance of a service that a call whose host is the service id goes to: its base
 * URI, or null to leave the call as it is.
 */
package org.zenritec.sdk.http.loadbalancer;

import java.net.URI;

public interface HttpServiceInstanceIdChooser {

    URI choose(String serviceId);

    /**
     * The chooser of an application with no service instances: every call stays as it is.
     */
    class NoValidHttpServiceInstanceIdChooser implements HttpServiceInstanceIdChooser {

        @Override
        public URI choose(String serviceId) {
            return null;
        }
    }
}
