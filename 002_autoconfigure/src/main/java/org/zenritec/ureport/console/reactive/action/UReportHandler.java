/*
 * The reactive UReport console: maps the requests under /ureport to itself and hands each to the HandlerAction
 * bean of its first path segment (/ureport/designer/... to the "/designer" action), as the servlet console does.
 */
package org.zenritec.ureport.console.reactive.action;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.context.ApplicationContext;
import org.springframework.core.Ordered;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.reactive.HandlerMapping;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebHandler;

import reactor.core.publisher.Mono;

/**
 * Acts as both the mapping and the handler: getHandler returns this instance for console paths, so
 * WebFlux calls handle on the same object. The highest order makes this mapping be asked before
 * mappings with a lower precedence.
 */
public class UReportHandler implements WebHandler, HandlerMapping, Ordered {

    private static final String CONSOLE_PATH = "/ureport";

    private final ApplicationContext applicationContext;

    /**
     * Built on first use by actions() and keyed by each action's url(). Being volatile, a map
     * built on one thread is visible to the others, though two first requests may each build one.
     */
    private volatile Map<String, HandlerAction> actions;

    public UReportHandler(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public Mono<Object> getHandler(ServerWebExchange exchange) {
        String path = exchange.getRequest().getPath().pathWithinApplication().value();
        // "/ureport" and "/ureport/chart" match, but "/ureportx" does not, because of the trailing
        // slash in the second test.
        return path.equals(CONSOLE_PATH) || path.startsWith(CONSOLE_PATH + "/") ? Mono.just(this) : Mono.empty();
    }

    @Override
    public Mono<Void> handle(ServerWebExchange exchange) {
        // Strips the prefix, so "/ureport/designer/save" gives "/designer/save" and "/ureport"
        // gives "".
        String target = exchange.getRequest().getPath().pathWithinApplication().value().substring(CONSOLE_PATH.length());
        // A length under 2 means "" or "/", with no action named.
        if (target.length() < 2) {
            return answer(exchange, HttpStatus.OK, "Welcome to use ureport,please specify target url.");
        }
        // The search starts at 1 to skip the leading slash. "/designer/save" gives 9 and the key
        // "/designer", while "/designer" gives -1 and is used whole.
        int slash = target.indexOf('/', 1);
        HandlerAction action = actions().get(slash < 0 ? target : target.substring(0, slash));
        return null == action ? answer(exchange, HttpStatus.NOT_FOUND, "Handler [" + target + "] not exist.") : action.execute(exchange);
    }

    @Override
    public int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE;
    }

    private Map<String, HandlerAction> actions() {
        if (null == actions) {
            // Collectors.toMap throws IllegalStateException if two HandlerAction beans return the
            // same url(), so the first console request fails.
            actions = applicationContext.getBeansOfType(HandlerAction.class).values().stream()
                    .collect(Collectors.toMap(HandlerAction::url, action -> action));
        }
        return actions;
    }

    private static Mono<Void> answer(ServerWebExchange exchange, HttpStatus status, String text) {
        // Status and content type are set before writeWith, since the headers are committed once
        // the body is written.
        exchange.getResponse().setStatusCode(status);
        exchange.getResponse().getHeaders().setContentType(MediaType.TEXT_PLAIN);
        return exchange.getResponse().writeWith(Mono.just(exchange.getResponse().bufferFactory().wrap(text.getBytes(StandardCharsets.UTF_8))));
    }
}
