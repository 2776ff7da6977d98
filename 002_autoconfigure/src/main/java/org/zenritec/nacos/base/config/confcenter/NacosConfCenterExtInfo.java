/*
 * A further config of the config center: its data id and group.
 */
package org.zenritec.nacos.base.config.confcenter;

public class NacosConfCenterExtInfo {

    private String dataId;

    private String group;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
