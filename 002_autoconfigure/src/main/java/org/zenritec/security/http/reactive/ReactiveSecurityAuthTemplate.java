/*
 * The tokens of the platform's users, signed with the configured JWT settings, in a reactive application.
 */
package org.zenritec.security.http.reactive;

import org.zenritec.security.SecurityAuthOperations;
import org.zenritec.security.jwt.config.SecurityJwtInfo;

public class ReactiveSecurityAuthTemplate implements SecurityAuthOperations {

    private final SecurityJwtInfo jwtInfo;

    public ReactiveSecurityAuthTemplate(SecurityJwtInfo jwtInfo) {
        this.jwtInfo = jwtInfo;
    }

    @Override
    public SecurityJwtInfo getJwtInfo() {
        return jwtInfo;
    }
}
