/*
 * Whether roles hold a permission, as the table platform_role_permission of
 * classpath:org/zenritec/security/schema.sql grants them.
 */
package org.zenritec.security.handler;

import java.util.Collection;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public interface PermissionHandler {

    NamedParameterJdbcTemplate getJdbcTemplate();

    /**
     * Returns false without querying when there are no roles; an empty list would also give an
     * invalid IN () clause.
     */
    default boolean hasPermission(String permission, Collection<String> roles) {
        if (null == roles || roles.isEmpty()) {
            return false;
        }
        // The named template expands the collection into one placeholder per role:
        // ["ADMIN","USER"] gives IN (?, ?). The count is 0 when no row matches.
        Integer grants = getJdbcTemplate().queryForObject(
            "SELECT COUNT(*) FROM platform_role_permission WHERE permission_code = :permission AND role_name IN (:roles)",
            new MapSqlParameterSource("permission", permission).addValue("roles", roles),
            Integer.class);
        // A null count is treated as no grant, so only a count above zero grants the permission.
        return null != grants && grants > 0;
    }
}
