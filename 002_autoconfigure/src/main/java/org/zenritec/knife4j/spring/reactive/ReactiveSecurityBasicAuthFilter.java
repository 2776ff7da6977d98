/*
 * The WebFlux counterpart of Knife4j's servlet SecurityBasicAuthFilter: a request for the API
 * document (the paths that Knife4j's BasicFilter guards) must carry HTTP Basic credentials of the
 * given user, else it answers 401 asking for them.
 */
package org.zenritec.knife4j.spring.reactive;

import com.github.xiaoymin.knife4j.spring.filter.BasicFilter;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;

import reactor.core.publisher.Mono;

public class ReactiveSecurityBasicAuthFilter extends BasicFilter implements WebFilter {

    private static final String BASIC_PREFIX = "Basic ";

    private final String userName;

    private final String password;

    public ReactiveSecurityBasicAuthFilter(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        if (!match(exchange.getRequest().getURI().getPath())) {
            return chain.filter(exchange);
        }
        String authorization = exchange.getRequest().getHeaders().getFirst(HttpHeaders.AUTHORIZATION);
        if (null != authorization && authorization.startsWith(BASIC_PREFIX)
            && (userName + ":" + password).equals(decodeBase64(authorization.substring(BASIC_PREFIX.length())))) {
            return chain.filter(exchange);
        }
        exchange.getResponse().setStatusCode(HttpStatus.UNAUTHORIZED);
        exchange.getResponse().getHeaders().set(HttpHeaders.WWW_AUTHENTICATE, "Basic realm=\"knife4j\"");
        return exchange.getResponse().setComplete();
    }
}
