/*
 * The tokens of the platform's users, signed with the configured JWT settings, in a servlet
 * application, for the callers of SecurityAuthOperations2.
 */
package org.zenritec.security.http.servlet;

import org.zenritec.security.SecurityAuthOperations2;
import org.zenritec.security.jwt.config.SecurityJwtInfo;

public class ServletSecurityAuthTemplate2 implements SecurityAuthOperations2 {

    private final SecurityJwtInfo jwtInfo;

    public ServletSecurityAuthTemplate2(SecurityJwtInfo jwtInfo) {
        this.jwtInfo = jwtInfo;
    }

    @Override
    public SecurityJwtInfo getJwtInfo() {
        return jwtInfo;
    }
}
