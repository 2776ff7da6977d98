/*
 * The Kafka settings and the application context of the running application, for the Kafka parts
 * made outside the context, which register their beans in it.
 */
package org.zodic.kafka.util;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.DefaultSingletonBeanRegistry;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.zodic.kafka.KafkaConfigInfo;

public final class KafkaUtil {

    private static volatile KafkaConfigInfo configInfo;

    private static volatile ApplicationContext applicationContext;

    private KafkaUtil() {
    }

    public static void setConfigInfo(KafkaConfigInfo configInfo) {
        KafkaUtil.configInfo = configInfo;
    }

    public static void setApplicationContext(ApplicationContext applicationContext) {
        KafkaUtil.applicationContext = applicationContext;
    }

    /**
     * Registers the object as a bean of the context under the name, unless the context already
     * holds a bean of that name, to be closed with the context when it is closeable; answers
     * whether it did.
     */
    public static boolean registerBean(String name, Object bean) {
        ConfigurableListableBeanFactory beanFactory =
                ((ConfigurableApplicationContext) applicationContext).getBeanFactory();
        if (beanFactory.containsSingleton(name)) {
            return false;
        }
        beanFactory.registerSingleton(name, bean);
        if (bean instanceof AutoCloseable) {
            ((DefaultSingletonBeanRegistry) beanFactory).registerDisposableBean(name, ((AutoCloseable) bean)::close);
        }
        return true;
    }
}
