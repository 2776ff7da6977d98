/*
 * Makes the Kafka admin client of the Kafka settings and registers it as kafkaAdminClient, closed
 * with the context.
 */
package org.zodic.kafka.admin;

import java.util.Map;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.AdminClientConfig;
import org.zodic.kafka.KafkaConfigInfo;
import org.zodic.kafka.util.KafkaUtil;

public class KafkaAdminClientFactory {

    private KafkaConfigInfo kafkaConfigInfo;

    public KafkaAdminClientFactory setKafkaConfigInfo(KafkaConfigInfo kafkaConfigInfo) {
        this.kafkaConfigInfo = kafkaConfigInfo;
        return this;
    }

    public void buildAdminClients() {
        KafkaUtil.registerBean("kafkaAdminClient", AdminClient.create(
                Map.of(AdminClientConfig.BOOTSTRAP_SERVERS_CONFIG, kafkaConfigInfo.getBootstrapServers())));
    }
}
