/*
 * Binding target for platform.lock.reactive; the inherited init() runs once Spring has bound the
 * properties.
 */
package org.zenritec.autoconfigure.lock.reactive;

import org.springframework.beans.factory.InitializingBean;
import org.zenritec.reactor.lock.config.ReactiveLockInfo;

public class ReactiveLockProperties extends ReactiveLockInfo implements InitializingBean {

    public static final String LOCK_PROPERTIES_PREFIX = "platform.lock.reactive";

    /**
     * Resolves to "platform.lock.reactive.enabled", the key that ReactiveLockAutoConfiguration
     * checks.
     */
    public static final String LOCK_PROPERTIES_ENABLED = LOCK_PROPERTIES_PREFIX + ".enabled";

    @Override
    public void afterPropertiesSet() {
        init();
    }

}
