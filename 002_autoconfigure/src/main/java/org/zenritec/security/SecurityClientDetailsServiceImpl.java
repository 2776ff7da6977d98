/*
 * Reads client details from the database with the configured query, which takes the client id as
 * its one parameter; its columns fill the details' properties by name.
 */
package org.zenritec.security;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

public class SecurityClientDetailsServiceImpl implements SecurityClientDetailsService {

    private final JdbcTemplate jdbcTemplate;

    private final String queryClientDetailsSql;

    private final BeanPropertyRowMapper<? extends DefaultSecurityClientDetails> rowMapper;

    public SecurityClientDetailsServiceImpl(JdbcTemplate jdbcTemplate, String queryClientDetailsSql,
                                            Class<? extends DefaultSecurityClientDetails> detailsType) {
        this.jdbcTemplate = jdbcTemplate;
        this.queryClientDetailsSql = queryClientDetailsSql;
        this.rowMapper = BeanPropertyRowMapper.newInstance(detailsType);
    }

    @Override
    public DefaultSecurityClientDetails loadClientByClientId(String clientId) {
        List<? extends DefaultSecurityClientDetails> details = jdbcTemplate.query(queryClientDetailsSql, rowMapper, clientId);
        return details.isEmpty() ? null : details.get(0);
    }
}
