/*
 * Where the config center keeps the routes of this application's calls: a data id (routing.json unless set) and its group
 * (DEFAULT_GROUP unless set).
 */
package org.zenritec.nacos.client.confcenter.config;

import java.io.Serializable;

import org.zenritec.nacos.base.config.confcenter.NacosConfCenterExtInfo;

public class NacosRoutingInfo extends NacosConfCenterExtInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public NacosRoutingInfo() {
        setDataId("routing.json");
        setGroup("DEFAULT_GROUP");
    }
}
