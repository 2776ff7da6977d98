/*
 * Imports the registry configuration of the reactive lock type set in platform.lock.reactive.type
 * (DEFAULT when unset).
 */
package org.zenritec.autoconfigure.lock.reactive;

import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.ImportSelector;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotationMetadata;
import org.zenritec.reactor.lock.config.ReactiveLockType;

public class ReactiveLockImportSelector implements ImportSelector, EnvironmentAware {

    private Environment environment;

    /**
     * Spring calls this before selectImports, which needs the environment to read the lock type.
     */
    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    @Override
    public String[] selectImports(AnnotationMetadata importingClassMetadata) {
        // A missing key gives DEFAULT; a value that names no ReactiveLockType fails the bind with
        // an exception instead of falling back.
        ReactiveLockType type = Binder.get(environment).bind(ReactiveLockProperties.LOCK_PROPERTIES_PREFIX + ".type", ReactiveLockType.class)
                                      .orElse(ReactiveLockType.DEFAULT);
        // Exactly one class is imported: the registry configuration that ReactiveLockTypeConfig
        // pairs with the bound type.
        return new String[] {ReactiveLockTypeConfig.getByReactiveLockType(type).getRegistryAutoConfigurationClass().getName()};
    }
}
