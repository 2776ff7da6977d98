/*
 * Enables reactive locking when platform.lock.reactive.enabled is "true" and both
 * ReactiveLockRegistry and Flux are on the classpath. It is evaluated after
 * RedisReactiveAutoConfiguration, imports ReactiveLockImportSelector, and binds
 * ReactiveLockProperties from platform.lock.reactive. Because that class is an InitializingBean,
 * Spring calls its init step after binding, so registry configurations read settings that have
 * already been initialized.
 */
package org.zenritec.autoconfigure.lock.reactive;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.data.redis.RedisReactiveAutoConfiguration;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.zenritec.reactor.lock.core.ReactiveLockRegistry;

import reactor.core.publisher.Flux;

@SpringBootConfiguration
@Import(value = {
        ReactiveLockImportSelector.class
})
@AutoConfigureAfter({
        RedisReactiveAutoConfiguration.class
})
@ConditionalOnProperty(name = "platform.lock.reactive.enabled", havingValue = "true")
@ConditionalOnClass(value = {
        ReactiveLockRegistry.class,
        Flux.class
})
public class ReactiveLockAutoConfiguration {

    // A user-defined ReactiveLockProperties bean replaces this one, and it then skips binding from
    // platform.lock.reactive.
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = ReactiveLockProperties.LOCK_PROPERTIES_PREFIX)
    public ReactiveLockProperties reactiveLockProperties() {
        return new ReactiveLockProperties();
    }

}
