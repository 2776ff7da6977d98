/*
 * The permissions of the platform's roles, read from the database, for a reactive application.
 */
package org.zenritec.security.handler;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class PlatformPermissionReactiveHandler implements PermissionHandler {

    private final NamedParameterJdbcTemplate jdbcTemplate;

    public PlatformPermissionReactiveHandler(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);
    }

    @Override
    public NamedParameterJdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }
}
