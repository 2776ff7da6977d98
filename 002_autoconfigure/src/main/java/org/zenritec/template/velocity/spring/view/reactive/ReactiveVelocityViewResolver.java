/*
 * The WebFlux view resolver of Velocity templates. Spring 5 has no Velocity view of its own: this one, on WebFlux's
 * AbstractUrlBasedView, renders the template prefix + name + suffix with the model into the response body by the
 * VelocityEngine of the context's VelocityConfig; a view whose template is missing is left to the next resolver.
 */
package org.zenritec.template.velocity.spring.view.reactive;

import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.core.Ordered;
import org.springframework.http.MediaType;
import org.springframework.web.reactive.result.view.AbstractUrlBasedView;
import org.springframework.web.reactive.result.view.UrlBasedViewResolver;
import org.springframework.web.server.ServerWebExchange;
import org.zenritec.template.velocity.spring.view.VelocityConfig;

import reactor.core.publisher.Mono;

public class ReactiveVelocityViewResolver extends UrlBasedViewResolver {

    public ReactiveVelocityViewResolver() {
        setViewClass(requiredViewClass());
        // ahead of the catch-all resolvers, as Spring Boot's template view resolvers
        setOrder(Ordered.LOWEST_PRECEDENCE - 5);
    }

    @Override
    protected Class<?> requiredViewClass() {
        return ReactiveVelocityView.class;
    }

    public static class ReactiveVelocityView extends AbstractUrlBasedView {

        private VelocityEngine velocityEngine;

        @Override
        public void afterPropertiesSet() throws Exception {
            super.afterPropertiesSet();
            this.velocityEngine = BeanFactoryUtils.beanOfTypeIncludingAncestors(obtainApplicationContext(), VelocityConfig.class, true, false)
                    .getVelocityEngine();
        }

        @Override
        public boolean checkResourceExists(Locale locale) {
            return velocityEngine.resourceExists(getUrl());
        }

        @Override
        protected Mono<Void> renderInternal(Map<String, Object> model, MediaType contentType, ServerWebExchange exchange) {
            StringWriter writer = new StringWriter();
            velocityEngine.getTemplate(getUrl()).merge(new VelocityContext(model), writer);
            Charset charset = null != contentType && null != contentType.getCharset() ? contentType.getCharset() : getDefaultCharset();
            return exchange.getResponse().writeWith(Mono.just(exchange.getResponse().bufferFactory().wrap(writer.toString().getBytes(charset))));
        }
    }
}
