/*
 * Runs the Kafka auto-configuration against one embedded broker shared by the whole class. A
 * message sent through KafkaOpsTemplate must reach the listener with the configured swimlane.
 * Publishing readiness states must pause and then resume the listener containers. The listener
 * thread hands what it receives to the test through a static queue.
 */
package org.zenritec.autoconfigure.kafka;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.aop.AopAutoConfiguration;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.autoconfigure.kafka.KafkaAutoConfiguration;
import org.springframework.boot.availability.AvailabilityChangeEvent;
import org.springframework.boot.availability.ReadinessState;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.kafka.config.KafkaListenerEndpointRegistry;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.zenritec.autoconfigure.FullyNamedRunners;
import org.zenritec.autoconfigure.application.metadata.AppMetadataAutoConfiguration;
import org.zodic.kafka.aop.SwimlaneListenerInterceptor;
import org.zodic.kafka.support.KafkaOpsTemplate;

/**
 * Runs against spring-kafka-test's embedded broker.
 */
class KafkaConfigAutoConfigurationTest {

    /**
     * One broker, with controlled shutdown on, and the "orders" topic created at startup.
     */
    private static final EmbeddedKafkaBroker BROKER = new EmbeddedKafkaBroker(1, true, "orders");

    /**
     * Static because Spring creates OrdersListener and it holds no reference to the test. As a
     * blocking queue it lets the test wait for the listener.
     */
    private static final BlockingQueue<String> RECEIVED = new LinkedBlockingQueue<>();

    @BeforeAll
    static void startBroker() {
        // The broker is started by hand once for all tests, because this class does not use a
        // Spring test extension that would do it.
        BROKER.afterPropertiesSet();
    }

    @AfterAll
    static void stopBroker() {
        BROKER.destroy();
    }

    @Test
    void aMessageSentThroughTheTemplateReachesTheListenerWithItsSwimlane() {
        // The earliest offset reset lets the listener read the message even if its partition
        // assignment completes after the send.
        FullyNamedRunners.runner()
            .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class, AopAutoConfiguration.class,
                    KafkaAutoConfiguration.class, AppMetadataAutoConfiguration.class, KafkaConfigAutoConfiguration.class))
            .withUserConfiguration(OrdersListener.class)
            .withPropertyValues("spring.kafka.enabled=true", "spring.application.name=orders-app", "spring.kafka.swimlane=blue",
                    "spring.kafka.bootstrap-servers=" + BROKER.getBrokersAsString(),
                    "spring.kafka.consumer.auto-offset-reset=earliest")
            .run(context -> {
                assertThat(context.getBean("kafkaAdminClient")).isInstanceOf(AdminClient.class);
                // Waits up to 10 seconds for the broker to acknowledge the send. A failure or
                // timeout throws and fails the test.
                context.getBean(KafkaOpsTemplate.class).send("orders", "k", "o-1").get(10, TimeUnit.SECONDS);
                // poll returns null if nothing arrives within 30 seconds. The value is built as
                // value@swimlane, so "o-1" with swimlane blue gives "o-1@blue".
                assertThat(RECEIVED.poll(30, TimeUnit.SECONDS)).isEqualTo("o-1@blue");
                // Refusing traffic must ask every listener container to pause. isPauseRequested
                // only checks the request, so no waiting for the consumer threads is needed.
                AvailabilityChangeEvent.publish(context, ReadinessState.REFUSING_TRAFFIC);
                assertThat(context.getBean(KafkaListenerEndpointRegistry.class).getListenerContainers())
                        .allMatch(container -> container.isPauseRequested());
                // Accepting traffic again must withdraw the pause request on every container.
                AvailabilityChangeEvent.publish(context, ReadinessState.ACCEPTING_TRAFFIC);
                assertThat(context.getBean(KafkaListenerEndpointRegistry.class).getListenerContainers())
                        .noneMatch(container -> container.isPauseRequested());
            });
    }

    static class OrdersListener {

        @KafkaListener(topics = "orders")
        public void onOrder(ConsumerRecord<String, String> record) {
            // The swimlane is read on the listener thread while the record is handled.
            RECEIVED.add(record.value() + "@" + SwimlaneListenerInterceptor.currentSwimlane());
        }
    }
}
