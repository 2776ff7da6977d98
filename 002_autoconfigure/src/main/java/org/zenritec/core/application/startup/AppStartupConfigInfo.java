/*
 * Holds the bean creation time threshold bound from spring.startup, 100 unless configured.
 */
package org.zenritec.core.application.startup;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * With ignoreInvalidFields, a value that cannot be converted to a long is dropped and the default
 * kept, instead of failing startup.
 */
@ConfigurationProperties(prefix = "spring.startup",ignoreInvalidFields = true)
public class AppStartupConfigInfo {

    /**
     * bean实例化耗时的阈值，默认100
     */
    private long beanInitCostThreshold = 100;

    public long getBeanInitCostThreshold() {
        return beanInitCostThreshold;
    }

    public AppStartupConfigInfo setBeanInitCostThreshold(long beanInitCostThreshold) {
        this.beanInitCostThreshold = beanInitCostThreshold;
        return this;
    }
}
