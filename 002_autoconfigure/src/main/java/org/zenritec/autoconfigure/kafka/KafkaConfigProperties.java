/*
 * Binds everything under spring.kafka onto the inherited fields; values that fail conversion are
 * skipped instead of failing startup.
 */
package org.zenritec.autoconfigure.kafka;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.zodic.kafka.KafkaConfigInfo;

@ConfigurationProperties(prefix = "spring.kafka", ignoreInvalidFields = true)
public class KafkaConfigProperties extends KafkaConfigInfo {

}
