/*
 * Binds the same spring.bootstrap.discovery.simple keys as the non-reactive properties onto the
 * reactive info type.
 */
package org.zenritec.autoconfigure.bootstrap.discovery.simple.reactive;

import javax.annotation.PostConstruct;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.zenritec.core.bootstrap.discovery.simple.reactive.SimpleReactiveAppDiscoveryInfo;

@ConfigurationProperties(prefix = "spring.bootstrap.discovery.simple")
public class SimpleReactiveAppDiscoveryProperties extends SimpleReactiveAppDiscoveryInfo {

    @PostConstruct
    public void init() {
        this.getRemote().forEach((key, instances) -> instances.forEach(instance -> instance.setAppServiceId(key)));
    }

}
