/*
 * Maps each ReactiveLockType to the auto-configuration class that registers its
 * ReactiveLockRegistry, and supports lookup by type or by type name. Each constant registers
 * itself in a static map while it is being constructed. The map is keyed by
 * ReactiveLockType.name(), not by this enum's own names. Lookups return null for null input and
 * for names that are not mapped.
 */
package org.zenritec.autoconfigure.lock.reactive;

import java.util.HashMap;
import java.util.Map;

import org.zenritec.reactor.lock.config.ReactiveLockType;

public enum ReactiveLockTypeConfig {
    DEFAULT(ReactiveLockType.DEFAULT, DefaultReactiveLockRegistryAutoConfiguration.class),
    REDIS(ReactiveLockType.REDIS, RedisReactiveLockRegistryAutoConfiguration.class),
    CLH(ReactiveLockType.CLH, CLHReactiveLockRegistryAutoConfiguration.class),
    MCS(ReactiveLockType.MCS, MCSReactiveLockRegistryAutoConfiguration.class);

    private final ReactiveLockType lockType;

    private final Class<?> registryAutoConfigurationClass;

    ReactiveLockTypeConfig(final ReactiveLockType lockType, final Class<?> registryAutoConfigurationClass) {
        this.lockType = lockType;
        this.registryAutoConfigurationClass = registryAutoConfigurationClass;
        // An enum constructor cannot read the enum's own non-constant static fields, so the map
        // lives in a holder class that is initialized on first use here.
        ReactiveLockTypeConfigHolder.LOCK_TYPE_NAME_MAPPING.put(this.lockType.name(), this);
    }

    public Class<?> getRegistryAutoConfigurationClass() {
        return registryAutoConfigurationClass;
    }

    public static ReactiveLockTypeConfig getByReactiveLockType(final ReactiveLockType reactiveLockType) {
        return null == reactiveLockType ? null : getByReactiveLockTypeName(reactiveLockType.name());
    }

    /**
     * The HashMap lookup is case-sensitive: "CLH" finds CLH, while "clh" returns null.
     */
    public static ReactiveLockTypeConfig getByReactiveLockTypeName(final String reactiveLockTypeName) {
        return null == reactiveLockTypeName ? null : ReactiveLockTypeConfigHolder.LOCK_TYPE_NAME_MAPPING
                .get(reactiveLockTypeName);
    }

    /**
     * Holds the name-to-constant map that the constructor fills as each constant is created.
     */
    private static class ReactiveLockTypeConfigHolder {
        private static final Map<String, ReactiveLockTypeConfig> LOCK_TYPE_NAME_MAPPING = new HashMap<>();

    }

}
