/*
 * Base of the WebFlux filters of the platform's HTTP guards: a request that the guard keeps and
 * whose headers fail its check (through the application's SecurityOperations) is refused by the
 * ReactiveSecurityHandler; the others go on.
 */
package org.zenritec.security.http.reactive.interceptor;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;
import org.zenritec.security.SecurityOperations;
import org.zenritec.security.config.SecurityHttpInfo;
import org.zenritec.security.http.reactive.ReactiveSecurityHandler;
import org.zenritec.security.registry.SecurityRegistry;

import reactor.core.publisher.Mono;

public abstract class ReactiveSecurityInterceptor implements WebFilter, ApplicationContextAware {

    private static final AntPathMatcher PATH_MATCHER = new AntPathMatcher();

    protected final SecurityRegistry registry;

    protected final SecurityHttpInfo httpInfo;

    private ApplicationContext applicationContext;

    protected ReactiveSecurityInterceptor(SecurityRegistry registry, SecurityHttpInfo httpInfo) {
        this.registry = registry;
        this.httpInfo = httpInfo;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Why the request is refused; null to let it go on.
     */
    protected abstract String refusal(ServerHttpRequest request, SecurityOperations operations);

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        String reason = refusal(exchange.getRequest(), applicationContext.getBean(SecurityOperations.class));
        return null == reason ? chain.filter(exchange) : applicationContext.getBean(ReactiveSecurityHandler.class).refuse(exchange, reason);
    }

    protected static boolean matches(String pattern, ServerHttpRequest request) {
        return PATH_MATCHER.match(pattern, request.getPath().pathWithinApplication().value());
    }
}
