/*
 * Where the Feign consumers' flow rules are kept: the Nacos server (when the application has no
 * ConfigService of its own), the data id ("{application name}-feign-rules.json" unless set) and
 * its group (DEFAULT_GROUP unless set). The rules are a JSON list of {"resource": ..., "count": ...}.
 */
package org.zenritec.sentinel.feign.config;

import org.zenritec.nacos.base.config.confcenter.NacosConfCenterExtInfo;

public class FeignSentinelConfigInfo extends NacosConfCenterExtInfo {

    private String serverAddr = "127.0.0.1:8848";

    public FeignSentinelConfigInfo() {
        setGroup("DEFAULT_GROUP");
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }
}
