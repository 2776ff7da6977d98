/*
 * Binds the simple-discovery settings under spring.bootstrap.discovery.simple and, once binding
 * has finished, stamps each remote instance with the service id it was listed under.
 */
package org.zenritec.autoconfigure.bootstrap.discovery.simple;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.zenritec.core.bootstrap.discovery.simple.SimpleAppDiscoveryInfo;

@ConfigurationProperties(prefix = "spring.bootstrap.discovery.simple")
public class SimpleAppDiscoveryProperties extends SimpleAppDiscoveryInfo implements InitializingBean {

    @Override
    public void afterPropertiesSet() throws Exception {
        init();
    }

    protected void init() {
        // Example: a remote map key "orders" holding two instances gives both instances the app
        // service id "orders", so the ids need not be repeated in configuration.
        this.getRemote().forEach((key, instances) -> instances.forEach(instance -> instance.setAppServiceId(key)));
    }
}
