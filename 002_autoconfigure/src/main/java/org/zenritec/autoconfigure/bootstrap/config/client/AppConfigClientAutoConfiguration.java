/*
 * Registers the HTTP config client beans when the config client is enabled, after the discovery
 * enhancement configuration has run. The properties bean is reused from a parent context when one
 * exists. Otherwise it is built from the Environment, and its name falls back to the application
 * name. The property source locator is built from those properties. A nested configuration is
 * active when an AppContextRefresher bean exists and watching is not switched off. It schedules a
 * fixed-delay task that calls watchRemoteServer, timed by the delay and initial delay from the
 * watch settings.
 */
package org.zenritec.autoconfigure.bootstrap.config.client;

import javax.annotation.Resource;

import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.IntervalTask;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.zenritec.autoconfigure.application.ApplicationInfoProperties;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnAppConfigClientEnabled;
import org.zenritec.autoconfigure.bootstrap.discovery.AppDiscoveryEnhancementAutoConfiguration;
import org.zenritec.core.bootstrap.config.client.AppConfigClientWatch;
import org.zenritec.core.bootstrap.config.client.HttpAppPropertySourceLocator;
import org.zenritec.core.context.refresh.AppContextRefresher;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;

@SpringBootConfiguration
@ConditionalOnAppConfigClientEnabled
@AutoConfigureAfter(AppDiscoveryEnhancementAutoConfiguration.class)
public class AppConfigClientAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "spring.bootstrap.config.client", ignoreInvalidFields = true)
    protected HttpAppConfigClientProperties httpConfigClientProperties(
            final Environment environment,
            final ApplicationContext context,
            final ApplicationInfoProperties applicationInfoProperties) {

        // When a parent context already holds a properties bean of this type, the child returns
        // that same instance instead of creating a second one. The name-count check comes first
        // because beanOfTypeIncludingAncestors throws when no bean of the type is found.
        if (context.getParent() != null
                && BeanFactoryUtils.beanNamesForTypeIncludingAncestors(context.getParent(),
                HttpAppConfigClientProperties.class).length > 0) {
            return BeanFactoryUtils.beanOfTypeIncludingAncestors(
                    context.getParent(), HttpAppConfigClientProperties.class);
        }
        final HttpAppConfigClientProperties httpConfigClientProperties =
                new HttpAppConfigClientProperties(environment);
        // trimToNull makes a blank or whitespace-only name count as unset, so "  " falls back to
        // the application name just like a missing property.
        final String clientName = StrUtil.trimToNull(
                environment.getProperty("spring.bootstrap.config.client.name"));
        if (null == clientName) {
            // Only the unset case is filled here, and an explicit name is left to property binding
            // on the returned object.
            httpConfigClientProperties.setName(applicationInfoProperties.getName());
        }
        return httpConfigClientProperties;
    }

    @Bean
    @ConditionalOnMissingBean
    protected HttpAppPropertySourceLocator httpAppPropertySourceLocator(
            final HttpAppConfigClientProperties httpConfigClientProperties) {
        // The locator receives the same properties instance, so values bound onto it are what the
        // locator reads.
        return new HttpAppPropertySourceLocator(httpConfigClientProperties);
    }

    @EnableScheduling
    @SpringBootConfiguration
    @ConditionalOnAppConfigClientEnabled
    @ConditionalOnClass(AppContextRefresher.class)
    @ConditionalOnBean(AppContextRefresher.class)
    @ConditionalOnProperty(value = "spring.bootstrap.config.client.watch.enabled",
            havingValue = "true",
            matchIfMissing = true)
    protected static class AppConfigClientWatchConfiguration implements SchedulingConfigurer {
        /**
         * Supplied through the constructor, so the schedule timings come from the shared
         * properties bean.
         */
        private HttpAppConfigClientProperties configClientProperties;

        public AppConfigClientWatchConfiguration(HttpAppConfigClientProperties configClientProperties) {
            this.configClientProperties = configClientProperties;
        }

        /**
         * Injected by name and type from the bean this same class declares below; the task lambda
         * reads the field each time it runs, not when configureTasks builds the task.
         */
        @Resource
        private AppConfigClientWatch configClientWatch;

        @Bean
        protected AppConfigClientWatch configClientWatch(final AppContextRefresher contextRefresher) {
            return new AppConfigClientWatch(contextRefresher);
        }

        @Override
        public void configureTasks(final ScheduledTaskRegistrar taskRegistrar) {
            // Delay and initial delay are in milliseconds. For example, delay 30000 and initial
            // delay 10000 run the first check 10 s after scheduling starts, and each later check
            // 30 s after the previous one finishes.
            final AppConfigClientWatchTask task = new AppConfigClientWatchTask(
                    () -> configClientWatch.watchRemoteServer(),
                    this.configClientProperties.getWatch().getDelay(), this.configClientProperties.getWatch().getInitialDelay()
            );
            taskRegistrar.addFixedDelayTask(task);
        }
    }

    /**
     * Thin IntervalTask subclass exposing both constructors; the two-argument form leaves the
     * initial delay at 0.
     */
    private static class AppConfigClientWatchTask extends IntervalTask {
        public AppConfigClientWatchTask(Runnable runnable, long interval, long initialDelay) {
            super(runnable, interval, initialDelay);
        }

        public AppConfigClientWatchTask(Runnable runnable, long interval) {
            super(runnable, interval);
        }
    }
}
