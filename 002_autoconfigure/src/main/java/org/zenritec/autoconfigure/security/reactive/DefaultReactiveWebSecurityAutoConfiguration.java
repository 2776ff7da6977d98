/*
 * Defines the reactive web security filter chain when security config is enabled in a reactive web
 * application. The constructor captures SecurityConfigProperties if such a bean exists. The bean
 * method then reads its web section to make every path either permitted or authenticated with form
 * login. It also uses that section to turn HTTP Basic on or off, and to either disable CSRF or
 * narrow it with ignored path patterns. Without the properties bean, ServerHttpSecurity is built
 * with none of these changes applied.
 */
package org.zenritec.autoconfigure.security.reactive;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.core.annotation.Order;
import org.springframework.http.server.PathContainer;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.security.config.annotation.web.reactive.EnableWebFluxSecurity;
import org.springframework.security.config.web.server.ServerHttpSecurity;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.server.SecurityWebFilterChain;
import org.springframework.security.web.server.csrf.CsrfWebFilter;
import org.springframework.security.web.server.util.matcher.AndServerWebExchangeMatcher;
import org.springframework.security.web.server.util.matcher.ServerWebExchangeMatcher;
import org.springframework.web.util.pattern.PathPattern;
import org.springframework.web.util.pattern.PathPatternParser;
import org.zenritec.autoconfigure.security.SecurityConfigProperties;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityConfigEnabled;
import org.zenritec.commons.logging.SmartSlf4jLogger;
import org.zenritec.commons.logging.SmartSlf4jLoggerFactory;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.security.config.SecurityCsrfInfo;

@EnableWebFluxSecurity
@ConditionalOnSecurityConfigEnabled
@SpringBootConfiguration(proxyBeanMethods = false)
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@Order(value = 0)
@ConditionalOnClass(value = { Authentication.class, SecurityWebFilterChain.class })
public class DefaultReactiveWebSecurityAutoConfiguration {

    protected SmartSlf4jLogger log = SmartSlf4jLoggerFactory.getLogger(getClass());

    private SecurityConfigProperties securityConfigProperties;

    public DefaultReactiveWebSecurityAutoConfiguration(ObjectProvider<SecurityConfigProperties> securityConfigPropertiesProvider) {
        // getIfAvailable yields null when no bean exists; defaultSecurityWebFilterChain checks for
        // that null before reading any web settings.
        securityConfigProperties = securityConfigPropertiesProvider.getIfAvailable();
    }

    @Bean
    protected SecurityWebFilterChain defaultSecurityWebFilterChain(ServerHttpSecurity http) {
        log.info("Default reactive web http security configure begin");
        SecurityWebFilterChain chain = null;
        if (null != securityConfigProperties) {
            if (securityConfigProperties.getWeb().isPermitAllUrls()) {
                http.authorizeExchange().pathMatchers("/**").permitAll();
            } else {
                http.authorizeExchange().pathMatchers("/**").authenticated().and().formLogin();
            }

            if (!securityConfigProperties.getWeb().isBasicEnabled()) {
                http.httpBasic().disable();
            } else {
                http.httpBasic();
            }

            SecurityCsrfInfo securityCsrfInfo = securityConfigProperties.getWeb().getCsrf();
            // When CSRF is enabled but the ignored-pattern collection is empty, neither branch
            // runs and the default CSRF setup stays in force.
            if (!securityCsrfInfo.isEnabled()) {
                http.csrf().disable();
            } else if (CollUtil.isNotEmptyColl(securityCsrfInfo.getIgnoredPatterns())) {
                /*Unsafe requests need CSRF protection, unless they match an ignored pattern.*/
                http.csrf().requireCsrfProtectionMatcher(new AndServerWebExchangeMatcher(CsrfWebFilter.DEFAULT_CSRF_MATCHER, exchange -> {
                    // The And matcher combines this lambda with the default unsafe-method matcher,
                    // so protection applies only when both report a match.
                    ServerHttpRequest request = exchange.getRequest();
                    Map<String, Object> allVariables = new HashMap<>();
                    for (String p : securityCsrfInfo.getIgnoredPatterns()) {
                        PathPattern pattern = new PathPatternParser().parse(p);
                        // pathWithinApplication drops the context path, so patterns are written
                        // relative to the application. With context path /app, a request to
                        // /app/api/x is matched as /api/x.
                        PathContainer path = request.getPath().pathWithinApplication();
                        boolean match = pattern.matches(path);
                        // The first matching ignored pattern ends the check, and the exchange is
                        // exempt from CSRF.
                        if (match) {
                            return ServerWebExchangeMatcher.MatchResult.notMatch();
                        }
                        PathPattern.PathMatchInfo matchInfo = pattern.matchAndExtract(path);
                        if (matchInfo != null) {
                            Map<String, String> pathVariables = matchInfo.getUriVariables();
                            allVariables.putAll(pathVariables);
                        }
                    }
                    // An unsafe request that no ignored pattern matches needs CSRF protection.
                    return ServerWebExchangeMatcher.MatchResult.match(allVariables);
                }));
            }
        }
        // Reached on every path, so with no properties bean the chain uses ServerHttpSecurity's
        // own defaults.
        chain = http.build();
        log.info("Default reactive web http security configure end");
        return chain;
    }
}
