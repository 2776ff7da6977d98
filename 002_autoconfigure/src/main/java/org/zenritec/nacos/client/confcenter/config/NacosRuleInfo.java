/*
 * Where the config center keeps the rules: a data id (rules.json unless set) and its group
 * (DEFAULT_GROUP unless set).
 */
package org.zenritec.nacos.client.confcenter.config;

import java.io.Serializable;

import org.zenritec.nacos.base.config.confcenter.NacosConfCenterExtInfo;

public class NacosRuleInfo extends NacosConfCenterExtInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public NacosRuleInfo() {
        setDataId("rules.json");
        setGroup("DEFAULT_GROUP");
    }
}
