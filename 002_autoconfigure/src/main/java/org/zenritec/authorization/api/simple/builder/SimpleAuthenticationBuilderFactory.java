/*
 * Builds Authentications from JSON; the data access rules of its permissions are built by the
 * data access config builder.
 */
package org.zenritec.authorization.api.simple.builder;

import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.zenritec.authorization.api.Authentication;
import org.zenritec.authorization.api.Permission;
import org.zenritec.authorization.api.builder.AuthenticationBuilderFactory;
import org.zenritec.authorization.api.builder.DataAccessConfigBuilderFactory;

/**
 * Each create() returns a new builder with its own Authentication, so builders never share state.
 */
public class SimpleAuthenticationBuilderFactory implements AuthenticationBuilderFactory {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private final DataAccessConfigBuilderFactory dataAccessConfigBuilderFactory;

    public SimpleAuthenticationBuilderFactory(DataAccessConfigBuilderFactory dataAccessConfigBuilderFactory) {
        this.dataAccessConfigBuilderFactory = dataAccessConfigBuilderFactory;
    }

    @Override
    public Builder create() {
        return new JsonBuilder();
    }

    /**
     * An inner class, so that it reaches the factory's data access config builder.
     */
    private class JsonBuilder implements Builder {

        private final Authentication authentication = new Authentication();

        @Override
        @SuppressWarnings("unchecked")
        public Builder json(String json) {
            JsonNode root;
            try {
                root = OBJECT_MAPPER.readTree(json);
            } catch (JsonProcessingException e) {
                // Malformed JSON is reported as IllegalArgumentException, with the parser's error
                // as the cause.
                throw new IllegalArgumentException("Not the JSON of an authentication", e);
            }
            // path() never returns null and asText(null) gives null for a missing or JSON-null
            // node, so JSON without "user" leaves both fields null.
            authentication.setUserId(root.path("user").path("id").asText(null));
            authentication.setUsername(root.path("user").path("username").asText(null));
            // A missing "permissions" node iterates as empty, which leaves no permissions.
            for (JsonNode permissionNode : root.path("permissions")) {
                Permission permission = new Permission();
                permission.setId(permissionNode.path("id").asText(null));
                // Actions go into a LinkedHashSet: ["read","read","write"] keeps read and write in
                // that order.
                permissionNode.path("actions").forEach(action -> permission.getActions().add(action.asText()));
                for (JsonNode dataAccess : permissionNode.path("dataAccesses")) {
                    // The whole node becomes the config map, its type and action keys included.
                    Map<String, Object> config = OBJECT_MAPPER.convertValue(dataAccess, Map.class);
                    // The factory may throw for an unsupported type; the permissions added before
                    // it stay on the Authentication.
                    permission.getDataAccesses().add(dataAccessConfigBuilderFactory.build(dataAccess.path("type").asText(null),
                        dataAccess.path("action").asText(null), config));
                }
                // Calling json again appends more permissions and overwrites the user fields.
                authentication.getPermissions().add(permission);
            }
            return this;
        }

        @Override
        public Authentication build() {
            // Returns the same instance on every call, not a copy, so a later json call changes an
            // Authentication already built.
            return authentication;
        }
    }
}
