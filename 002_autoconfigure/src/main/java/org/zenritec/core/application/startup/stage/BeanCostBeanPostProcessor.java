/*
 * Measures each bean from just before it is instantiated until it is fully initialised, and logs
 * a warning for every bean that took longer than the threshold, in milliseconds.
 */
package org.zenritec.core.application.startup.stage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.InstantiationAwareBeanPostProcessor;

/**
 * Start times are kept by bean name between the two callbacks. The map is concurrent because beans
 * may be created on different threads.
 */
public class BeanCostBeanPostProcessor implements InstantiationAwareBeanPostProcessor {

    private static final Logger LOGGER = LoggerFactory.getLogger(BeanCostBeanPostProcessor.class);

    private final long beanInitCostThreshold;

    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    public BeanCostBeanPostProcessor(long beanInitCostThreshold) {
        this.beanInitCostThreshold = beanInitCostThreshold;
    }

    @Override
    public Object postProcessBeforeInstantiation(Class<?> beanClass, String beanName) {
        // Returning null lets Spring instantiate the bean normally; a non-null value would replace
        // the bean.
        startTimes.put(beanName, System.currentTimeMillis());
        return null;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        // remove keeps the map from growing. A bean with no recorded start time is skipped,
        // because it was never instantiated through this factory.
        Long startTime = startTimes.remove(beanName);
        if (null != startTime) {
            // Beans that this bean depends on are created between its two callbacks, so their time
            // counts here too.
            long cost = System.currentTimeMillis() - startTime;
            // The comparison is strict: with a threshold of 100, a bean taking 100 ms is not
            // logged, but one taking 101 ms is.
            if (cost > beanInitCostThreshold) {
                LOGGER.warn("Bean {} ({}) took {} ms to create, over the threshold of {} ms", beanName,
                        bean.getClass().getName(), cost, beanInitCostThreshold);
            }
        }
        return bean;
    }
}
