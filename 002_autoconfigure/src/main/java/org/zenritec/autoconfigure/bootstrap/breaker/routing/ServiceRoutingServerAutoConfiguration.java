/*
 * Wires up breaker routing when the breaker-routing condition holds. It adds a task decorator that
 * carries thread-local context into pooled threads, a no-op routing service, and, in web
 * applications with internal routing switched on, an HTTP routing client and an internal routing
 * service built on that client. A primary composite service then gathers every
 * OrderedAppRoutingService bean in the context and stands in as the AppRoutingService that callers
 * inject.
 */
package org.zenritec.autoconfigure.bootstrap.breaker.routing;

import com.alibaba.ttl.TtlRunnable;
import com.alibaba.ttl.threadpool.agent.TtlAgent;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.task.TaskExecutorCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnBreakerRoutingEnabled;
import org.zenritec.core.bootstrap.breaker.routing.service.AppRoutingClient;
import org.zenritec.core.bootstrap.breaker.routing.service.AppRoutingService;
import org.zenritec.core.bootstrap.breaker.routing.service.CompositeAppRoutingService;
import org.zenritec.core.bootstrap.breaker.routing.service.InternalAppRoutingService;
import org.zenritec.core.bootstrap.breaker.routing.service.NoopAppRoutingService;
import org.zenritec.core.bootstrap.breaker.routing.service.OrderedAppRoutingService;
import org.zenritec.core.context.config.annotation.AppRefreshScope;
import org.zenritec.core.internal.http.AppInternalHttpClient;

@AppRefreshScope
@SpringBootConfiguration
@ConditionalOnBreakerRoutingEnabled
public class ServiceRoutingServerAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    protected TaskExecutorCustomizer taskExecutorCustomizer() {
        // The decorator runs on each task submitted to executors built with this customizer.
        // Without the TTL agent, TtlRunnable captures the submitting thread's transmittable
        // thread-locals and restores them around the run. With the agent loaded, the executor is
        // already instrumented, so the task passes through unchanged and is not wrapped twice.
        return taskExecutor -> taskExecutor.setTaskDecorator(task -> {
            if (!TtlAgent.isTtlAgentLoaded()) {
                return Objects.requireNonNull(TtlRunnable.get(task));
            }
            return task;
        });
    }

    @Bean
    protected NoopAppRoutingService noopRoutingService() {
        return new NoopAppRoutingService();
    }

    /**
     * Internal服务路由配置类
     */
    @SpringBootConfiguration
    @ConditionalOnWebApplication
    @ConditionalOnBreakerRoutingEnabled
    @EnableConfigurationProperties(InternalAppRoutingProperties.class)
    protected static class OnWebAppRoutingAutoConfiguration {

        /**
         * The property must equal exactly "true" for this bean to exist; a missing or any other
         * value leaves internal routing off.
         */
        @Bean
        @ConditionalOnMissingBean
        @ConditionalOnProperty(value = "spring.bootstrap.breaker.routing.internal.enabled", havingValue = "true")
        protected AppRoutingClient routingClient(AppInternalHttpClient internalHttpClient) {
            return new AppRoutingClient(internalHttpClient);
        }

        /**
         * Takes the same property switch as routingClient, because the AppRoutingClient it needs
         * is only defined under that condition.
         */
        @Bean
        @ConditionalOnMissingBean
        @ConditionalOnProperty(value = "spring.bootstrap.breaker.routing.internal.enabled", havingValue = "true")
        protected OrderedAppRoutingService internalRoutingService(InternalAppRoutingProperties internalRoutingProperties,
                                                                  AppRoutingClient routingClient) {
            return new InternalAppRoutingService(internalRoutingProperties, routingClient);
        }

    }

    @Bean
    @Primary
    protected AppRoutingService routingService(ObjectProvider<List<OrderedAppRoutingService>> routingServiceList) {
        return new CompositeAppRoutingService(routingServiceList.getIfAvailable());
    }

}
