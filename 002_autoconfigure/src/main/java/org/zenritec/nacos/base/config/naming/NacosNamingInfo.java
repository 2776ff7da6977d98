/*
 * Nacos naming settings: the service name this application registers under.
 */
package org.zenritec.nacos.base.config.naming;

public class NacosNamingInfo {

    private String serviceName;

    public NacosNamingInfo(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
