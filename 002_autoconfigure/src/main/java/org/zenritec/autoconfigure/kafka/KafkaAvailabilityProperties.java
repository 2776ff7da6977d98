package org.zenritec.autoconfigure.kafka;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.zodic.kafka.availability.KafkaAvailability;

/**
 * Kafka可用性配置类
 */
@ConfigurationProperties(prefix = "spring.kafka.availability")
public class KafkaAvailabilityProperties extends KafkaAvailability {

}
