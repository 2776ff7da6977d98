/*
 * Applies the dip rules: the status that this instance answers a request path with, when a rule
 * dips it.
 */
package org.zenritec.core.bootstrap.breaker.dip;

import java.util.Optional;

import org.springframework.util.AntPathMatcher;
import org.springframework.util.StringUtils;

public abstract class AppDipService {

    private static final AntPathMatcher PATH_MATCHER = new AntPathMatcher();

    private final AppRoutingDipInfo dipInfo;

    protected AppDipService(AppRoutingDipInfo dipInfo) {
        this.dipInfo = dipInfo;
    }

    protected Optional<Integer> dipStatus(String path, String instanceId) {
        return dipInfo.getRules().stream()
                .filter(rule -> !StringUtils.hasText(rule.getInstance()) || rule.getInstance().equals(instanceId))
                .filter(rule -> rule.getPaths().stream().anyMatch(pattern -> PATH_MATCHER.match(pattern, path)))
                .map(AppRoutingDipInfo.Rule::getStatus)
                .findFirst();
    }
}
