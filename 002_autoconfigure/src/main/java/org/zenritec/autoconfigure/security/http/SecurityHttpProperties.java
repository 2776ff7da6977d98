/*
 * Binds spring.security.http settings onto the inherited SecurityHttpInfo fields.
 */
package org.zenritec.autoconfigure.security.http;

import org.zenritec.security.config.SecurityHttpInfo;

public class SecurityHttpProperties extends SecurityHttpInfo {

}
