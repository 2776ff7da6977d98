/*
 * Config center settings, bound from nacos.config: the server, the namespace, and the configs (in
 * properties form) whose content goes into the Environment: the main one (its data id and group)
 * and the further ones.
 */
package org.zenritec.nacos.client.confcenter.autoconfigure;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.alibaba.nacos.api.PropertyKeyConst;

import org.zenritec.nacos.base.config.confcenter.NacosConfCenterExtInfo;

public class NacosConfCenterProperties extends NacosConfCenterExtInfo {

    private String serverAddr = "127.0.0.1:8848";

    private String namespace;

    private List<NacosConfCenterExtInfo> extConfig = new ArrayList<>();

    public String getServerAddr() {
        return serverAddr;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public List<NacosConfCenterExtInfo> getExtConfig() {
        return extConfig;
    }

    public void setExtConfig(List<NacosConfCenterExtInfo> extConfig) {
        this.extConfig = extConfig;
    }

    /**
     * The configs to load, the main one first; each is a data id and a group.
     */
    public List<NacosConfCenterExtInfo> getConfigs() {
        List<NacosConfCenterExtInfo> configs = new ArrayList<>();
        if (getDataId() != null) {
            configs.add(this);
        }
        configs.addAll(extConfig);
        return configs;
    }

    public Properties toNacosConfigProperties() {
        Properties properties = new Properties();
        properties.setProperty(PropertyKeyConst.SERVER_ADDR, serverAddr);
        if (namespace != null) {
            properties.setProperty(PropertyKeyConst.NAMESPACE, namespace);
        }
        return properties;
    }
}
