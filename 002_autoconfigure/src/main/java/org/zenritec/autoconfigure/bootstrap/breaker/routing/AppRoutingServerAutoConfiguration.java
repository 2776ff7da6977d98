/*
 * Assembles routing services when spring.bootstrap.breaker.routing.enabled is true and the
 * environment is not a Spring Cloud bootstrap one. A no-op service is always registered. In web
 * apps with the internal flag set, a client built on AppInternalHttpClient and an internal routing
 * service are added too. The primary AppRoutingService then wraps every OrderedAppRoutingService
 * bean in a composite. A task executor customizer also lets TransmittableThreadLocal values follow
 * tasks onto pool threads.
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
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnSpringCloudBootstrapDisabled;
import org.zenritec.core.bootstrap.breaker.routing.service.AppRoutingClient;
import org.zenritec.core.bootstrap.breaker.routing.service.AppRoutingService;
import org.zenritec.core.bootstrap.breaker.routing.service.CompositeAppRoutingService;
import org.zenritec.core.bootstrap.breaker.routing.service.InternalAppRoutingService;
import org.zenritec.core.bootstrap.breaker.routing.service.NoopAppRoutingService;
import org.zenritec.core.bootstrap.breaker.routing.service.OrderedAppRoutingService;
import org.zenritec.core.context.config.annotation.AppRefreshScope;
import org.zenritec.core.internal.http.AppInternalHttpClient;

@SpringBootConfiguration
@AppRefreshScope
@ConditionalOnBreakerRoutingEnabled
@ConditionalOnSpringCloudBootstrapDisabled
public class AppRoutingServerAutoConfiguration {

    public AppRoutingServerAutoConfiguration() {
    }


    /**
     * Backs off if the application defines its own TaskExecutorCustomizer. Otherwise every
     * executor built through Spring Boot's builder gets this decorator.
     */
    @Bean
    @ConditionalOnMissingBean
    protected TaskExecutorCustomizer taskExecutorCustomizer() {
        /* Wrap tasks with TTL only when the TTL agent is not already doing it. */
        return taskExecutor -> taskExecutor.setTaskDecorator(runnable -> {
            // TtlRunnable.get captures the submitting thread's TransmittableThreadLocal values at
            // wrap time and restores them while the task runs. requireNonNull turns a null result
            // into an immediate NullPointerException rather than letting a null task reach the
            // pool.
            return !TtlAgent.isTtlAgentLoaded() ? Objects.requireNonNull(TtlRunnable
                            .get(runnable)) : runnable;
        });
    }

    @Bean
    protected NoopAppRoutingService noopAppRoutingService() {
        // Registered with no further condition, so this configuration always contributes at least
        // this service.
        return new NoopAppRoutingService();
    }

    /**
     * Its beans apply only in web applications. Both also need
     * spring.bootstrap.breaker.routing.internal.enabled set to true, so with the flag absent or
     * false the composite gets no internal service from here.
     */
    @SpringBootConfiguration
    @ConditionalOnWebApplication
    @ConditionalOnBreakerRoutingEnabled
    @EnableConfigurationProperties(InternalAppRoutingProperties.class)
    protected static class OnWebAppRoutingAutoConfiguration {

        public OnWebAppRoutingAutoConfiguration() {
        }

        @Bean
        @ConditionalOnMissingBean
        @ConditionalOnProperty(
                        value = { "spring.bootstrap.breaker.routing.internal.enabled" },
                        havingValue = "true"
        )
        protected AppInternalHttpClient internalHttpClient() {
            return new AppInternalHttpClient();
        }

        @Bean
        @ConditionalOnMissingBean
        @ConditionalOnProperty(
                        value = { "spring.bootstrap.breaker.routing.internal.enabled" },
                        havingValue = "true"
        )
        protected AppRoutingClient routingClient(AppInternalHttpClient internalHttpClient) {
            // Backs off if an AppRoutingClient bean already exists, in which case the internal
            // service below is given that one instead.
            return new AppRoutingClient(internalHttpClient);
        }

        @Bean
        @ConditionalOnMissingBean
        @ConditionalOnProperty(
                        value = { "spring.bootstrap.breaker.routing.internal.enabled" },
                        havingValue = "true"
        )
        protected OrderedAppRoutingService internalRoutingService(InternalAppRoutingProperties internalRoutingProperties
                        , AppRoutingClient routingClient) {
            // Declared as OrderedAppRoutingService so it joins the list collected by
            // routingService. The missing-bean check uses that declared type, so any existing
            // OrderedAppRoutingService bean suppresses this one.
            return new InternalAppRoutingService(internalRoutingProperties, routingClient);
        }
    }

    @Bean
    @Primary
    protected AppRoutingService routingService(ObjectProvider<List<OrderedAppRoutingService>> routingServiceList) {
        // The provider resolves every OrderedAppRoutingService bean into one list for the
        // composite.
        return new CompositeAppRoutingService(routingServiceList.getIfAvailable());
    }
}
