/*
 * Builds the default WebFlux security filter chain from the optional SecurityConfigProperties
 * bean. The constructor looks that bean up once, and defaultSecurityWebFilterChain reads its web
 * settings to choose the rules. The settings pick either permit-all or authenticated access with
 * form login, turn HTTP Basic on or off, and turn CSRF on or off. Ignored CSRF path patterns let
 * matching requests skip the token check. When no properties bean exists, the chain is built from
 * ServerHttpSecurity with none of these customizations.
 */
package org.zenritec.autoconfigure.security;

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
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityConfigEnabled;
import org.zenritec.commons.logging.SmartSlf4jLogger;
import org.zenritec.commons.logging.SmartSlf4jLoggerFactory;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.security.config.SecurityCsrfInfo;

@EnableWebFluxSecurity
@ConditionalOnSecurityConfigEnabled
@SpringBootConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@Order(-2147478648)
@ConditionalOnClass({ Authentication.class, SecurityWebFilterChain.class})
public class ReactiveSecurityWebAutoConfiguration {

    // Records the start and end of chain configuration.
    protected SmartSlf4jLogger log = SmartSlf4jLoggerFactory.getLogger(getClass());

    // Null when no SecurityConfigProperties bean exists; the bean method checks for that before
    // reading any setting.
    private SecurityConfigProperties securityConfigProperties;

    public ReactiveSecurityWebAutoConfiguration(
            ObjectProvider<SecurityConfigProperties> securityConfigPropertiesProvider) {
        // getIfAvailable yields null instead of failing when no bean is registered, so this
        // configuration still loads without properties.
        this.securityConfigProperties = securityConfigPropertiesProvider.getIfAvailable();
    }

    @Bean
    protected SecurityWebFilterChain defaultSecurityWebFilterChain(ServerHttpSecurity http) {
        log.info("Default reactive web http security configure begin");
        SecurityWebFilterChain chain = null;
        // Without properties every customization below is skipped, but http.build() further down
        // still runs and returns a chain.
        if (null != securityConfigProperties) {
            if (securityConfigProperties.getWeb().isPermitAllUrls()) {
                // permit all
                http.authorizeExchange().pathMatchers("/**").permitAll();
            } else {
                // require authenticated
                http.authorizeExchange().pathMatchers("/**").authenticated().and().formLogin();
            }

            // basic authentication
            if (!securityConfigProperties.getWeb().isBasicEnabled()) {
                // Disabled explicitly rather than left unconfigured, so Basic authentication is
                // switched off whenever isBasicEnabled is false.
                http.httpBasic().disable();
            } else {
                http.httpBasic();
            }

            SecurityCsrfInfo securityCsrfInfo = this.securityConfigProperties.getWeb().getCsrf();
            // With CSRF disabled the ignored patterns are never read.
            if (!securityCsrfInfo.isEnabled()) {
                http.csrf().disable();
            } else {
                if (CollUtil.isNotEmptyColl(securityCsrfInfo.getIgnoredPatterns())) {
                    // Narrows the default CSRF matcher (unsafe methods only) only when ignored patterns
                    // exist; with an empty or null list the default matcher stays as it is.
                    http.csrf().requireCsrfProtectionMatcher(new AndServerWebExchangeMatcher(CsrfWebFilter.DEFAULT_CSRF_MATCHER, exchange -> {
                        ServerHttpRequest request = exchange.getRequest();

                        Map<String, Object> allVariables = CollUtil.map();
                        for (String p : securityCsrfInfo.getIgnoredPatterns()) {
                            // The pattern is parsed again for every pattern on every request that
                            // reaches this lambda.
                            PathPattern pattern = new PathPatternParser().parse(p);
                            PathContainer path = request.getPath().pathWithinApplication();
                            boolean match = pattern.matches(path);
                            if (match) {
                                return ServerWebExchangeMatcher.MatchResult.notMatch();
                            }

                            // 获取参数
                            PathPattern.PathMatchInfo matchInfo = pattern.matchAndExtract(path);
                            if (null != matchInfo) {
                                Map<String, String> pathVariables = matchInfo.getUriVariables();
                                allVariables.putAll(pathVariables);
                            }
                        }

                        // Reached only when no ignored pattern matched, so every other unsafe
                        // request still requires a CSRF token.
                        return ServerWebExchangeMatcher.MatchResult.match(allVariables);
                    }));
                }
            }
        }
        // Finalizes the configured rules into the chain that becomes the bean.
        chain = http.build();
        log.info("Default reactive web http security configure end");

        return chain;
    }

}
