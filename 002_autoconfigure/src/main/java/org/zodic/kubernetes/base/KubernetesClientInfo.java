/*
 * Kubernetes client settings, bound from spring.kubernetes: the API server and namespace the
 * client talks to (the client's own discovery of them when unset), and the leader election.
 */
package org.zodic.kubernetes.base;

import org.zodic.kubernetes.leader.LeaderInfo;

public class KubernetesClientInfo {

    private String masterUrl;

    private String namespace;

    private boolean trustCerts;

    private LeaderInfo leader = new LeaderInfo();

    public String getMasterUrl() {
        return masterUrl;
    }

    public void setMasterUrl(String masterUrl) {
        this.masterUrl = masterUrl;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public boolean isTrustCerts() {
        return trustCerts;
    }

    public void setTrustCerts(boolean trustCerts) {
        this.trustCerts = trustCerts;
    }

    public LeaderInfo getLeader() {
        return leader;
    }

    public void setLeader(LeaderInfo leader) {
        this.leader = leader;
    }
}
