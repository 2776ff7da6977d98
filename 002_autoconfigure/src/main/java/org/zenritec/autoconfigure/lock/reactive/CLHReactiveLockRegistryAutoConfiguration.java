/*
 * Registers a CLHReactiveLockRegistry as the ReactiveLockRegistry named clhReactiveLockRegistry
 * when both that class and Reactor's Flux are on the classpath. It runs after
 * ReactiveLockAutoConfiguration, which defines the ReactiveLockProperties it reads.
 * ReactiveLockTypeConfig.CLH names this class as the configuration for the CLH lock type.
 */
package org.zenritec.autoconfigure.lock.reactive;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.zenritec.reactor.lock.core.ReactiveLockRegistry;
import org.zenritec.reactor.lock.core.clh.CLHReactiveLockRegistry;

import reactor.core.publisher.Flux;

@SpringBootConfiguration
@AutoConfigureAfter(ReactiveLockAutoConfiguration.class)
@ConditionalOnClass(value = {
        CLHReactiveLockRegistry.class,
        Flux.class
})
public class CLHReactiveLockRegistryAutoConfiguration {

    // Other code can look up the CLH registry by this name.
    public static final String BEAN_NAME = "clhReactiveLockRegistry";

    private Logger log = LoggerFactory.getLogger(this.getClass());

    @Bean(name = BEAN_NAME)
    protected ReactiveLockRegistry clhReactiveLockRegistry(ReactiveLockProperties reactiveLockProperties) {
        // The idle-eviction setting is passed first and the expiry duration second; the log below
        // reports only the expiry duration.
        ReactiveLockRegistry reactiveLockRegistry = new CLHReactiveLockRegistry(reactiveLockProperties.getExpireEvictIdle(),
                reactiveLockProperties.getExpireAfter());
        log.info(
                "org.zenritec.reactor.lock.core.ReactiveLockRegistry CLH Reactive Lock Registry Success,Default Expire Duration:{}",
                reactiveLockProperties.getExpireAfter());
        return reactiveLockRegistry;
    }
}
