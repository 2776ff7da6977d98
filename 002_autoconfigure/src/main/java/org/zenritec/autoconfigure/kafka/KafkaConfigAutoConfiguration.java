/*
 * Sets up Kafka support when spring.kafka.enabled is "true" and the Kafka client, Spring Kafka and
 * KafkaConfigInfo classes are present. The constructor hands the bound KafkaConfigProperties to
 * KafkaUtil, and Spring then passes the context to KafkaUtil. afterPropertiesSet builds the
 * consumer container factory and admin clients from the same properties. The class also declares
 * an operations template, an AspectJ-dependent listener interceptor and an availability listener.
 */
package org.zenritec.autoconfigure.kafka;

import org.aspectj.lang.annotation.Pointcut;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;
import org.springframework.core.annotation.Order;
import org.springframework.kafka.config.KafkaListenerEndpointRegistry;
import org.springframework.lang.NonNull;
import org.zenritec.core.application.AppContext;
import org.zodic.kafka.KafkaConfigInfo;
import org.zodic.kafka.admin.KafkaAdminClientFactory;
import org.zodic.kafka.aop.SwimlaneListenerInterceptor;
import org.zodic.kafka.availability.KafkaAvailabilityEventListener;
import org.zodic.kafka.consumer.KafkaConsumerContainerFactory;
import org.zodic.kafka.support.KafkaOpsTemplate;
import org.zodic.kafka.util.KafkaUtil;

@SpringBootConfiguration
@EnableConfigurationProperties({KafkaConfigProperties.class, KafkaAvailabilityProperties.class})
@ConditionalOnProperty(name = "spring.kafka.enabled", havingValue = "true")
@ConditionalOnClass(name = {
    "org.apache.kafka.clients.KafkaClient",
    "org.springframework.kafka.core.KafkaAdmin",
    "org.zodic.kafka.KafkaConfigInfo"
})
public class KafkaConfigAutoConfiguration implements ApplicationContextAware, InitializingBean, BeanPostProcessor {
    private AppContext appContext;
    private KafkaConfigProperties properties;

    // Both arguments are injected by Spring; KafkaConfigProperties is registered by the
    // EnableConfigurationProperties above.
    public KafkaConfigAutoConfiguration(AppContext appContext, KafkaConfigProperties properties) {
        this.appContext = appContext;
        this.properties = properties;
        // This static registration happens at construction, before any bean method of this class
        // can run.
        KafkaUtil.setConfigInfo(properties);
    }

    @Override
    public void setApplicationContext(@NonNull ApplicationContext applicationContext) throws BeansException {
        // Spring calls this after the constructor and before afterPropertiesSet, so KafkaUtil
        // holds both config and context before the factories are built.
        KafkaUtil.setApplicationContext(applicationContext);
    }

    @Override
    public void afterPropertiesSet() {
        KafkaConsumerContainerFactory kafkaContainerFactory = new KafkaConsumerContainerFactory(appContext);
        kafkaContainerFactory.setKafkaConfigInfo(properties);
        kafkaContainerFactory.buildContainerFactory();
        KafkaAdminClientFactory kafkaAdminClientFactory = new KafkaAdminClientFactory().setKafkaConfigInfo(properties);
        kafkaAdminClientFactory.buildAdminClients();
    }

    // @Order with no value means lowest precedence. The parameter resolves by type, and the
    // KafkaConfigProperties bean satisfies it as a KafkaConfigInfo subclass.
    @Order
    @Bean
    @ConditionalOnMissingBean
    protected KafkaOpsTemplate kafkaOpsTemplate(KafkaConfigInfo properties) {
        return new KafkaOpsTemplate(properties);
    }


    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnClass(Pointcut.class)
    protected SwimlaneListenerInterceptor swimlaneListenerInterceptor() {
        // Uses the constructor-held properties rather than an injected parameter, and is created
        // only when AspectJ's Pointcut class is present.
        return new SwimlaneListenerInterceptor().setKafkaConfigInfo(properties);
    }

    // Unlike the two beans above, this one has no missing-bean guard, so an application-defined
    // listener does not replace it. It needs a KafkaListenerEndpointRegistry bean to inject.
    @Bean
    @ConditionalOnClass(name = "org.springframework.kafka.config.KafkaListenerEndpointRegistry")
    protected KafkaAvailabilityEventListener kafkaAvailabilityEventListener(KafkaListenerEndpointRegistry kafkaListenerEndpointRegistry,
                                                                            KafkaAvailabilityProperties kafkaAvailabilityProperties) {
        return new KafkaAvailabilityEventListener(kafkaListenerEndpointRegistry, kafkaAvailabilityProperties);
    }
}
