/*
 * Makes the application's Kafka listener container factory from the Kafka settings, the consumer
 * group being the application's name unless one is set, and registers it as
 * kafkaListenerContainerFactory, the factory that @KafkaListener methods use.
 */
package org.zodic.kafka.consumer;

import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.springframework.kafka.config.ConcurrentKafkaListenerContainerFactory;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.zenritec.core.application.AppContext;
import org.zodic.kafka.KafkaConfigInfo;
import org.zodic.kafka.util.KafkaUtil;

public class KafkaConsumerContainerFactory {

    private final AppContext appContext;

    private KafkaConfigInfo kafkaConfigInfo;

    public KafkaConsumerContainerFactory(AppContext appContext) {
        this.appContext = appContext;
    }

    public void setKafkaConfigInfo(KafkaConfigInfo kafkaConfigInfo) {
        this.kafkaConfigInfo = kafkaConfigInfo;
    }

    public void buildContainerFactory() {
        Map<String, Object> consumerProperties = new HashMap<>();
        consumerProperties.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, kafkaConfigInfo.getBootstrapServers());
        consumerProperties.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, kafkaConfigInfo.getConsumer().getAutoOffsetReset());
        if (kafkaConfigInfo.getConsumer().getGroupId() != null) {
            consumerProperties.put(ConsumerConfig.GROUP_ID_CONFIG, kafkaConfigInfo.getConsumer().getGroupId());
        }
        consumerProperties.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
        consumerProperties.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
        ConcurrentKafkaListenerContainerFactory<Object, Object> factory = new ConcurrentKafkaListenerContainerFactory<>();
        factory.setConsumerFactory(new DefaultKafkaConsumerFactory<>(consumerProperties));
        // The containers are made once the context's beans are, when the AppContext knows the name.
        factory.setContainerCustomizer(container -> {
            if (container.getContainerProperties().getGroupId() == null
                    && !consumerProperties.containsKey(ConsumerConfig.GROUP_ID_CONFIG)) {
                container.getContainerProperties().setGroupId(appContext.getMetadata().get("name"));
            }
        });
        KafkaUtil.registerBean("kafkaListenerContainerFactory", factory);
    }
}
