/*
 * Kafka settings, bound from spring.kafka: the brokers, the consumer group (the application's name
 * when unset) and where a new group starts reading, and the swimlane of this application (none when
 * unset), which its messages carry in the swimlane header. Keys and values are text.
 */
package org.zodic.kafka;

import java.util.ArrayList;
import java.util.List;

public class KafkaConfigInfo {

    private List<String> bootstrapServers = new ArrayList<>(List.of("localhost:9092"));

    private Consumer consumer = new Consumer();

    private String swimlane;

    private String swimlaneHeader = "x-swimlane";

    public List<String> getBootstrapServers() {
        return bootstrapServers;
    }

    public void setBootstrapServers(List<String> bootstrapServers) {
        this.bootstrapServers = bootstrapServers;
    }

    public Consumer getConsumer() {
        return consumer;
    }

    public void setConsumer(Consumer consumer) {
        this.consumer = consumer;
    }

    public String getSwimlane() {
        return swimlane;
    }

    public void setSwimlane(String swimlane) {
        this.swimlane = swimlane;
    }

    public String getSwimlaneHeader() {
        return swimlaneHeader;
    }

    public void setSwimlaneHeader(String swimlaneHeader) {
        this.swimlaneHeader = swimlaneHeader;
    }

    public static class Consumer {

        private String groupId;

        private String autoOffsetReset = "latest";

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getAutoOffsetReset() {
            return autoOffsetReset;
        }

        public void setAutoOffsetReset(String autoOffsetReset) {
            this.autoOffsetReset = autoOffsetReset;
        }
    }
}
