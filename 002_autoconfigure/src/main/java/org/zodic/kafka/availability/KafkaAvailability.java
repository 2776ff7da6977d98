/*
 * Availability settings of the Kafka listeners, bound from spring.kafka.availability: whether the
 * listener containers pause while the application refuses traffic, and which of them (all when
 * none are named).
 */
package org.zodic.kafka.availability;

import java.util.ArrayList;
import java.util.List;

public class KafkaAvailability {

    private boolean pauseOnRefusingTraffic = true;

    private List<String> listenerIds = new ArrayList<>();

    public boolean isPauseOnRefusingTraffic() {
        return pauseOnRefusingTraffic;
    }

    public void setPauseOnRefusingTraffic(boolean pauseOnRefusingTraffic) {
        this.pauseOnRefusingTraffic = pauseOnRefusingTraffic;
    }

    public List<String> getListenerIds() {
        return listenerIds;
    }

    public void setListenerIds(List<String> listenerIds) {
        this.listenerIds = listenerIds;
    }
}
