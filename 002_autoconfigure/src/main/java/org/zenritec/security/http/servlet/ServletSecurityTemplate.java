/*
 * The checks of the platform's HTTP guards, with the configured JWT settings and client details,
 * in a servlet application.
 */
package org.zenritec.security.http.servlet;

import org.zenritec.security.SecurityClientDetailsService;
import org.zenritec.security.SecurityOperations;
import org.zenritec.security.jwt.config.SecurityJwtInfo;

public class ServletSecurityTemplate implements SecurityOperations {

    private final SecurityClientDetailsService clientDetailsService;

    private final SecurityJwtInfo jwtInfo;

    public ServletSecurityTemplate(SecurityClientDetailsService clientDetailsService, SecurityJwtInfo jwtInfo) {
        this.clientDetailsService = clientDetailsService;
        this.jwtInfo = jwtInfo;
    }

    @Override
    public SecurityClientDetailsService getClientDetailsService() {
        return clientDetailsService;
    }

    @Override
    public SecurityJwtInfo getJwtInfo() {
        return jwtInfo;
    }
}
