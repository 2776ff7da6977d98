/*
 * Leader election settings, bound from spring.kubernetes.leader: the role the candidates compete
 * for, the config map that keeps the leader of each role (under prefix + role), its namespace (the
 * client's when unset), and how often the record is checked again.
 */
package org.zodic.kubernetes.leader;

import java.time.Duration;

public class LeaderInfo {

    private String role = "leader";

    private String configMapName = "leaders";

    private String namespace;

    private String leaderIdPrefix = "leader.role.";

    private Duration updatePeriod = Duration.ofSeconds(60);

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getConfigMapName() {
        return configMapName;
    }

    public void setConfigMapName(String configMapName) {
        this.configMapName = configMapName;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getLeaderIdPrefix() {
        return leaderIdPrefix;
    }

    public void setLeaderIdPrefix(String leaderIdPrefix) {
        this.leaderIdPrefix = leaderIdPrefix;
    }

    public Duration getUpdatePeriod() {
        return updatePeriod;
    }

    public void setUpdatePeriod(Duration updatePeriod) {
        this.updatePeriod = updatePeriod;
    }
}
