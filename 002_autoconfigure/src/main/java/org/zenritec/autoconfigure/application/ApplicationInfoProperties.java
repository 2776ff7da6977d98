/*
 * Binding target for the application's own settings under spring.application: its id, name,
 * group, zone, port and environment type (DEV unless set). AppMetadataAutoConfiguration registers the one bean of this type.
 */
package org.zenritec.autoconfigure.application;

import org.zenritec.core.application.AppEnvType;
import org.zenritec.core.application.ApplicationInfo;

/**
 * Each setter returns this so that values can be chained when the object is built in code.
 */
public class ApplicationInfoProperties implements ApplicationInfo {

    /**
     * Discovery takes this as the service id ahead of the name.
     */
    private String id;

    private String name;

    private String group;

    private String zone;

    /**
     * Null when unset; discovery uses it only when it is above zero and no positive server port is
     * configured.
     */
    private Integer port;

    /**
     * DEV holds only until setEnvType is called; setEnvType(null) makes envType() return null.
     */
    private AppEnvType envType = AppEnvType.DEV;

    public String getId() {
        return id;
    }

    public ApplicationInfoProperties setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public ApplicationInfoProperties setName(String name) {
        this.name = name;
        return this;
    }

    public String getGroup() {
        return group;
    }

    public ApplicationInfoProperties setGroup(String group) {
        this.group = group;
        return this;
    }

    public String getZone() {
        return zone;
    }

    public ApplicationInfoProperties setZone(String zone) {
        this.zone = zone;
        return this;
    }

    public Integer getPort() {
        return port;
    }

    public ApplicationInfoProperties setPort(Integer port) {
        this.port = port;
        return this;
    }

    /**
     * Exposed as envType() rather than a getter, while the setter keeps the set prefix.
     */
    public AppEnvType envType() {
        return envType;
    }

    public ApplicationInfoProperties setEnvType(AppEnvType envType) {
        this.envType = envType;
        return this;
    }
}
