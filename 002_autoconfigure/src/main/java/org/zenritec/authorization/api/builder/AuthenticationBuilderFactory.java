/*
 * Makes builders of Authentications.
 */
package org.zenritec.authorization.api.builder;

import org.zenritec.authorization.api.Authentication;

public interface AuthenticationBuilderFactory {

    Builder create();

    interface Builder {

        /**
         * Takes the user and permissions from JSON:
         * {"user": {"id", "username"}, "permissions": [{"id", "actions": [], "dataAccesses": [{"type", "action", ...}]}]}
         */
        Builder json(String json);

        Authentication build();
    }
}
