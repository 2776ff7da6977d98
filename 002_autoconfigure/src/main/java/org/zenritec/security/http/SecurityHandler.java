/*
 * The web stack's side of the platform's HTTP guards (servlet or reactive).
 */
package org.zenritec.security.http;

public interface SecurityHandler {
}
