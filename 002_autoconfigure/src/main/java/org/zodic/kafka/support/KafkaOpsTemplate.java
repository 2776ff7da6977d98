/*
 * Sends messages to Kafka with the producer of the Kafka settings; each message carries the
 * swimlane header: the swimlane of the message being handled, else the application's own.
 */
package org.zodic.kafka.support;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.support.SendResult;
import org.springframework.util.concurrent.ListenableFuture;
import org.zodic.kafka.KafkaConfigInfo;
import org.zodic.kafka.aop.SwimlaneListenerInterceptor;

/**
 * Owns its producer factory and closes it when the bean is destroyed; keys and values travel as
 * strings.
 */
public class KafkaOpsTemplate implements DisposableBean {

    private final KafkaConfigInfo kafkaConfigInfo;

    private final DefaultKafkaProducerFactory<String, String> producerFactory;

    private final KafkaTemplate<String, String> kafkaTemplate;

    public KafkaOpsTemplate(KafkaConfigInfo kafkaConfigInfo) {
        this.kafkaConfigInfo = kafkaConfigInfo;
        // The producer gets only the broker list and string serializers; every other producer
        // setting keeps Kafka's default.
        this.producerFactory = new DefaultKafkaProducerFactory<>(Map.of(
                ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, kafkaConfigInfo.getBootstrapServers(),
                ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class,
                ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class));
        this.kafkaTemplate = new KafkaTemplate<>(producerFactory);
    }

    public ListenableFuture<SendResult<String, String>> send(String topic, String key, String value) {
        ProducerRecord<String, String> record = new ProducerRecord<>(topic, key, value);
        // The thread's swimlane, set by SwimlaneListenerInterceptor while a listener runs, wins
        // over the configured one. A listener handling a record tagged "blue" sends "blue" even
        // when this application is configured "green". Outside a listener, the configured value is
        // used.
        String swimlane = SwimlaneListenerInterceptor.currentSwimlane() != null
                ? SwimlaneListenerInterceptor.currentSwimlane() : kafkaConfigInfo.getSwimlane();
        // When neither is set, the record carries no swimlane header at all, rather than an empty
        // one.
        if (swimlane != null) {
            record.headers().add(kafkaConfigInfo.getSwimlaneHeader(), swimlane.getBytes(StandardCharsets.UTF_8));
        }
        // The send is asynchronous; the future completes once the broker acknowledges the record
        // or the send fails.
        return kafkaTemplate.send(record);
    }

    @Override
    public void destroy() {
        // Closes the producers the factory holds when the context shuts down.
        producerFactory.destroy();
    }
}
