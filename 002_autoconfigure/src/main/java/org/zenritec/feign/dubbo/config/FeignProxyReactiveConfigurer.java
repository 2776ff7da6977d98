/*
 * The Feign interface routes of a reactive application: WebFlux's handler adapter calls the
 * implementations, as it does every request mapping's handler, and the mapping, as a result handler,
 * writes what they answer as the response body, as the consumer reads it.
 */
package org.zenritec.feign.dubbo.config;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.core.ReactiveAdapterRegistry;
import org.springframework.http.codec.ServerCodecConfigurer;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.reactive.HandlerResult;
import org.springframework.web.reactive.HandlerResultHandler;
import org.springframework.web.reactive.accept.RequestedContentTypeResolver;
import org.springframework.web.reactive.result.method.annotation.RequestMappingHandlerAdapter;
import org.springframework.web.reactive.result.method.annotation.RequestMappingHandlerMapping;
import org.springframework.web.reactive.result.method.annotation.ResponseBodyResultHandler;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

/**
 * The configurer keeps only the adapter registry and hands it to each mapping it makes; the
 * mapping both picks the implementation beans as handlers and, as a result handler, writes what
 * their methods return.
 */
public class FeignProxyReactiveConfigurer extends FeignProxyConfigurer {

    private final ReactiveAdapterRegistry reactiveAdapterRegistry;

    public FeignProxyReactiveConfigurer(ConfigurableBeanFactory beanFactory, RequestMappingHandlerAdapter adapter,
                                        ReactiveAdapterRegistry reactiveAdapterRegistry) {
        this.reactiveAdapterRegistry = reactiveAdapterRegistry;
    }

    /**
     * Each call makes a new mapping with order 1.
     */
    public FeignProxyRequestHandlerMapping feignProxyRequestHandlerMapping() {
        return new FeignProxyRequestHandlerMapping(reactiveAdapterRegistry);
    }

    /**
     * Asked right after the application's own request mappings, before the static resources.
     */
    public static class FeignProxyRequestHandlerMapping extends RequestMappingHandlerMapping implements HandlerResultHandler {

        private final ReactiveAdapterRegistry reactiveAdapterRegistry;

        public FeignProxyRequestHandlerMapping(ReactiveAdapterRegistry reactiveAdapterRegistry) {
            this.reactiveAdapterRegistry = reactiveAdapterRegistry;
            setOrder(1);
        }

        /**
         * Only beans that pass isFeignImplementation are scanned for handler methods, so
         * controllers and Feign consumer proxies are left to the usual mapping, and an
         * implementation's routes come from its interface's request-mapping annotations.
         */
        @Override
        protected boolean isHandler(Class<?> beanType) {
            return isFeignImplementation(beanType);
        }

        @Override
        public boolean supports(HandlerResult result) {
            // Claims only results of a handler method whose bean passes the same test, so a
            // controller's results still go to WebFlux's own result handlers, e.g. a class marked
            // @RestController fails the Controller check here.
            return result.getHandler() instanceof HandlerMethod && isFeignImplementation(((HandlerMethod) result.getHandler()).getBeanType());
        }

        @Override
        public Mono<Void> handleResult(ServerWebExchange exchange, HandlerResult result) {
            // A new ResponseBodyResultHandler is built for each result, fetching the codec writers
            // and the content-type resolver from the application context, so an implementation's
            // return value is written as the body although its methods carry no @ResponseBody;
            // obtainApplicationContext throws if the mapping has no context yet.
            return new ResponseBodyResultHandler(obtainApplicationContext().getBean(ServerCodecConfigurer.class).getWriters(),
                    obtainApplicationContext().getBean(RequestedContentTypeResolver.class), reactiveAdapterRegistry)
                .handleResult(exchange, result);
        }
    }
}
