/*
 * Turns the current and size query parameters into the Page of a handler's IPage parameter (WebFlux).
 */
package org.zenritec.mybatisplus.web;

import com.baomidou.mybatisplus.core.metadata.IPage;

import org.springframework.core.MethodParameter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.reactive.BindingContext;
import org.springframework.web.reactive.result.method.HandlerMethodArgumentResolver;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

/**
 * Fills any handler parameter whose type is IPage or a subtype of it with a Page built from the
 * request's current and size query parameters. It reuses the Spring MVC resolver's static page
 * method, so reactive and servlet handlers parse the two parameters the same way.
 */
public class WebFluxPageArgumentResolver implements HandlerMethodArgumentResolver {

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return IPage.class.isAssignableFrom(parameter.getParameterType());
    }

    @Override
    public Mono<Object> resolveArgument(MethodParameter parameter, BindingContext bindingContext, ServerWebExchange exchange) {
        MultiValueMap<String, String> queryParams = exchange.getRequest().getQueryParams();
        // getFirst takes only the first value of a repeated parameter, so
        // ?current=2&size=20&size=50 gives current 2 and size 20. A missing parameter is null and
        // keeps Page's default. A non-numeric one makes Long.parseLong throw from resolveArgument
        // itself, not through the Mono.
        return Mono.just(WebMvcPageArgumentResolver.page(queryParams.getFirst("current"), queryParams.getFirst("size")));
    }
}
