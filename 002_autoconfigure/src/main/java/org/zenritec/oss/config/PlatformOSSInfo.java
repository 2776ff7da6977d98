/*
 * The object storage settings bound under platform.oss: the service's endpoint (and region), the keys, the tenant
 * mode of the bucket names, and each SDK's connection settings.
 */
package org.zenritec.oss.config;

public class PlatformOSSInfo {

    // Whether each tenant's files go to buckets of its own (the bucket name after the tenant id).
    private boolean tenantMode;

    private String endpoint;

    private String region;

    private String accessKey;

    private String secretKey;

    private final AliyunOSSInfo alioss = new AliyunOSSInfo();

    private final HuaweiOBSInfo huaweiObs = new HuaweiOBSInfo();

    private final TencentCOSInfo tencentCos = new TencentCOSInfo();

    public boolean isTenantMode() {
        return tenantMode;
    }

    public void setTenantMode(boolean tenantMode) {
        this.tenantMode = tenantMode;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public AliyunOSSInfo getAlioss() {
        return alioss;
    }

    public HuaweiOBSInfo getHuaweiObs() {
        return huaweiObs;
    }

    public TencentCOSInfo getTencentCos() {
        return tencentCos;
    }
}
