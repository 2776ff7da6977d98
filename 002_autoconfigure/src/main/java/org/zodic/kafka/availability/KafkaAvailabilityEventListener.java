/*
 * Pauses the Kafka listener containers while the application refuses traffic, and resumes them
 * when it accepts it again, as the availability settings say.
 */
package org.zodic.kafka.availability;

import org.springframework.boot.availability.AvailabilityChangeEvent;
import org.springframework.boot.availability.ReadinessState;
import org.springframework.context.ApplicationListener;
import org.springframework.kafka.config.KafkaListenerEndpointRegistry;
import org.springframework.kafka.listener.MessageListenerContainer;

/**
 * Reacts only to readiness changes. Each event goes to every listener container in the registry,
 * and the configured id list then narrows which ones are acted on.
 */
public class KafkaAvailabilityEventListener implements ApplicationListener<AvailabilityChangeEvent<ReadinessState>> {

    private final KafkaListenerEndpointRegistry registry;

    private final KafkaAvailability availability;

    public KafkaAvailabilityEventListener(KafkaListenerEndpointRegistry registry, KafkaAvailability availability) {
        this.registry = registry;
        this.availability = availability;
    }

    @Override
    public void onApplicationEvent(AvailabilityChangeEvent<ReadinessState> event) {
        // With pausing switched off, no container is touched in either state, so a container
        // paused by other code is not resumed here either.
        if (!availability.isPauseOnRefusingTraffic()) {
            return;
        }
        for (MessageListenerContainer container : registry.getListenerContainers()) {
            // An empty id list selects every container; otherwise only listed ids are selected,
            // e.g. ids [orders] pause the "orders" container but leave "audit" running.
            if (availability.getListenerIds().isEmpty() || availability.getListenerIds().contains(container.getListenerId())) {
                // Any other readiness state, that is ACCEPTING_TRAFFIC, resumes the selected
                // containers.
                if (event.getState() == ReadinessState.REFUSING_TRAFFIC) {
                    container.pause();
                } else {
                    container.resume();
                }
            }
        }
    }
}
