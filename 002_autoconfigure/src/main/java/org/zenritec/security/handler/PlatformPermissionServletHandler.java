/*
 * The permissions of the platform's roles, read from the database, for a servlet application.
 */
package org.zenritec.security.handler;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class PlatformPermissionServletHandler implements PermissionHandler {

    private final NamedParameterJdbcTemplate jdbcTemplate;

    public PlatformPermissionServletHandler(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = new NamedParameterJdbcTemplate(jdbcTemplate);
    }

    @Override
    public NamedParameterJdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }
}
