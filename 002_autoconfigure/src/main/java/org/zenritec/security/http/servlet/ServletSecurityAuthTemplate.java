/*
 * The tokens of the platform's users, signed with the configured JWT settings, in a servlet application.
 */
package org.zenritec.security.http.servlet;

import org.zenritec.security.SecurityAuthOperations;
import org.zenritec.security.jwt.config.SecurityJwtInfo;

public class ServletSecurityAuthTemplate implements SecurityAuthOperations {

    private final SecurityJwtInfo jwtInfo;

    public ServletSecurityAuthTemplate(SecurityJwtInfo jwtInfo) {
        this.jwtInfo = jwtInfo;
    }

    @Override
    public SecurityJwtInfo getJwtInfo() {
        return jwtInfo;
    }
}
