/*
 * The tokens of the platform's users, signed with the configured JWT settings, in a reactive
 * application, for the callers of SecurityAuthOperations2.
 */
package org.zenritec.security.http.reactive;

import org.zenritec.security.SecurityAuthOperations2;
import org.zenritec.security.jwt.config.SecurityJwtInfo;

public class ReactiveSecurityAuthTemplate2 implements SecurityAuthOperations2 {

    private final SecurityJwtInfo jwtInfo;

    public ReactiveSecurityAuthTemplate2(SecurityJwtInfo jwtInfo) {
        this.jwtInfo = jwtInfo;
    }

    @Override
    public SecurityJwtInfo getJwtInfo() {
        return jwtInfo;
    }
}
