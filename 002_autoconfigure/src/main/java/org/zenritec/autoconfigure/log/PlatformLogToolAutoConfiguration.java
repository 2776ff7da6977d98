/*
 * Assembles the platform logging toolkit for any web application, servlet or reactive, when
 * platform request logging is enabled and the log and AspectJ classes are on the classpath. It
 * binds the request log properties and creates API-log and trace aspects, a PlatformLogger that
 * forwards through the usual-log publisher, a default PlatformLogService, and three listeners for
 * API, error and usual log events. The listeners receive the log service from an ObjectProvider
 * together with server and application info. META-INF/config/log.yml on the classpath is declared
 * as an extra property source.
 */
package org.zenritec.autoconfigure.log;

import org.aspectj.lang.annotation.Pointcut;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.application.ApplicationInfoProperties;
import org.zenritec.autoconfigure.launcher.ServerConfigProperties;
import org.zenritec.autoconfigure.log.condition.ConditionalOnPatformLogRequestEnabled;
import org.zenritec.core.context.annotation.ImportPropertySources;
import org.zenritec.log.LogOperations;
import org.zenritec.log.aspect.ApiLogAspect;
import org.zenritec.log.aspect.LogTraceAspect;
import org.zenritec.log.event.ApiLogListener;
import org.zenritec.log.event.ErrorLogListener;
import org.zenritec.log.event.UsualLogListener;
import org.zenritec.log.feign.FeignLogClientFallback;
import org.zenritec.log.logger.PlatformLogger;
import org.zenritec.log.publisher.ApiLogApplicationPublisher;
import org.zenritec.log.publisher.UsualLogApplicationPublisher;
import org.zenritec.log.service.PlatformLogService;

@ConditionalOnWebApplication
@ConditionalOnPatformLogRequestEnabled
@SpringBootConfiguration
@ImportPropertySources(value = {"classpath:/META-INF/config/log.yml"})
@ConditionalOnClass(value = {LogOperations.class, Pointcut.class})
public class PlatformLogToolAutoConfiguration {

    // A bare @ConditionalOnMissingBean tests the method's return type; the new instance is then
    // filled from properties under logging.request.
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "logging.request")
    protected PlatformRequestLogProperties platformRequestLogProperties() {
        return new PlatformRequestLogProperties();
    }

    // Requires an ApiLogApplicationPublisher bean in the context; the aspect is constructed around
    // it.
    @Bean
    @ConditionalOnMissingBean
    protected ApiLogAspect apiLogAspect(ApiLogApplicationPublisher apiLogPublisher) {
        return new ApiLogAspect(apiLogPublisher);
    }

    @Bean
    @ConditionalOnMissingBean
    protected LogTraceAspect logTraceAspect() {
        return new LogTraceAspect();
    }

    // The logger receives the application name from ApplicationInfoProperties and the usual-log
    // publisher.
    @Bean
    @ConditionalOnMissingBean
    protected PlatformLogger platformLogger(ApplicationInfoProperties applicationInfoProperties,
                                            UsualLogApplicationPublisher usualLogPublisher) {
        return new PlatformLogger(applicationInfoProperties.getName(), usualLogPublisher);
    }

    /*未定义PlatformLogService时默认使用Feign的降级实现*/
    @Bean
    @ConditionalOnMissingBean(value = {PlatformLogService.class})
    protected PlatformLogService platformLogService() {
        return new FeignLogClientFallback();
    }

    // The condition tests the bean name, not the type, so a listener of the same type registered
    // under another name does not suppress this one. getIfAvailable yields null when no
    // PlatformLogService bean exists.
    @Bean
    @ConditionalOnMissingBean(name = "apiLogListener")
    protected ApiLogListener apiLogListener(ObjectProvider<PlatformLogService> logServiceProvider,
                                            ServerConfigProperties serverInfo,
                                            ApplicationInfoProperties applicationInfoProperties) {
        return new ApiLogListener(logServiceProvider.getIfAvailable(), serverInfo, applicationInfoProperties);
    }

    // The same pattern applies to error events, keyed on the bean name errorEventListener.
    @Bean
    @ConditionalOnMissingBean(name = "errorEventListener")
    protected ErrorLogListener errorEventListener(ObjectProvider<PlatformLogService> logServiceProvider,
                                                  ServerConfigProperties serverInfo,
                                                  ApplicationInfoProperties applicationInfoProperties) {
        return new ErrorLogListener(logServiceProvider.getIfAvailable(), serverInfo, applicationInfoProperties);
    }

    // The same pattern applies to usual log events, keyed on the bean name usualEventListener.
    @Bean
    @ConditionalOnMissingBean(name = "usualEventListener")
    protected UsualLogListener usualEventListener(ObjectProvider<PlatformLogService> logServiceProvider,
                                                  ServerConfigProperties serverInfo,
                                                  ApplicationInfoProperties applicationInfoProperties) {
        return new UsualLogListener(logServiceProvider.getIfAvailable(), serverInfo,
                                    applicationInfoProperties);
    }

}
