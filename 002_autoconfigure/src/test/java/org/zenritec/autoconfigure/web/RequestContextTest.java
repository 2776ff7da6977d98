/*
 * Tests how request data reaches the platform on each stack. The servlet test calls the registered
 * listener's requestInitialized and requestDestroyed directly with mock requests, without
 * dispatching a request. It then reads what the listener bound in RequestContextHolder. The
 * reactive test sends a header through WebTestClient and reads it back from the Reactor context
 * inside a controller.
 */
package org.zenritec.autoconfigure.web;

import static org.assertj.core.api.Assertions.assertThat;

import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;

import org.junit.jupiter.api.Test;
import org.springframework.boot.web.servlet.ServletListenerRegistrationBean;
import org.springframework.http.HttpHeaders;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.zenritec.core.web.servlet.PlatformContextServletRequestListener;

import reactor.core.publisher.Mono;

class RequestContextTest {

    @Test
    void servletRequestHeadersReachThePlatformContextUnderTheBasePath() {
        WebTestSupport.servlet(ServletWebListenerAutoConfiguration.class)
                      .withPropertyValues("spring.http.context.base-path=/api")
                      .run(context -> {
                          // getBean by type needs exactly one ServletListenerRegistrationBean; the
                          // listener it holds is cast so its methods can be called directly.
                          ServletRequestListener listener = (ServletRequestListener) context.getBean(ServletListenerRegistrationBean.class).getListener();
                          MockServletContext servletContext = new MockServletContext();
                          MockHttpServletRequest request = new MockHttpServletRequest("GET", "/api/echo");
                          request.addHeader("X-Tenant", "t1");
                          // /api/echo is under the base path /api, so the listener binds request
                          // attributes to the current thread.
                          listener.requestInitialized(new ServletRequestEvent(servletContext, request));
                          // currentRequestAttributes throws if nothing is bound, so reaching the
                          // header check proves the binding took place.
                          HttpHeaders headers = (HttpHeaders) RequestContextHolder.currentRequestAttributes()
                              .getAttribute(PlatformContextServletRequestListener.HTTP_HEADERS_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
                          assertThat(headers.getFirst("X-Tenant")).isEqualTo("t1");
                          // requestDestroyed unbinds the attributes, which leaves the holder empty
                          // again.
                          listener.requestDestroyed(new ServletRequestEvent(servletContext, request));
                          assertThat(RequestContextHolder.getRequestAttributes()).isNull();

                          // /static/a.css lies outside /api, so the listener binds nothing for it.
                          listener.requestInitialized(new ServletRequestEvent(servletContext, new MockHttpServletRequest("GET", "/static/a.css")));
                          assertThat(RequestContextHolder.getRequestAttributes()).isNull();
                      });
    }

    @Test
    void reactiveRequestReachesTheReactorContext() {
        WebTestSupport.reactive(ReactiveAutoConfiguration.class).withUserConfiguration(TenantController.class)
                      .run(context -> WebTestSupport.webTestClient(context).get().uri("/tenant").header("X-Tenant", "t2").exchange()
                                                    .expectBody(String.class).isEqualTo("t2"));
    }

    @RestController
    static class TenantController {

        @GetMapping("/tenant")
        Mono<String> tenant() {
            // context.get throws when there is no ServerHttpRequest entry, so the "t2" answer
            // shows the platform placed the request in the Reactor context.
            return Mono.subscriberContext().map(context -> context.get(ServerHttpRequest.class).getHeaders().getFirst("X-Tenant"));
        }
    }
}
