/*
 * Reads the details of the clients of the platform's HTTP guards.
 */
package org.zenritec.security;

public interface SecurityClientDetailsService {

    /**
     * The client's details, or null when there is no such client.
     */
    DefaultSecurityClientDetails loadClientByClientId(String clientId);
}
