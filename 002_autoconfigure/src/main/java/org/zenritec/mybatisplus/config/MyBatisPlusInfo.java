/*
 * The platform's MyBatis-Plus settings bound under mybatis-plus.
 */
package org.zenritec.mybatisplus.config;

public class MyBatisPlusInfo {

    // Whether the tenant line interceptor of the application joins the plugin chain.
    private boolean tenantMode;

    // The largest page size; a page asking for more is cut down to it. No limit when unset.
    private Long pageLimit;

    // Whether a page past the last one is turned back to the first.
    private boolean overflow;

    // Whether the count query drops the left joins it does not need.
    private boolean optimizeJoin = true;

    public boolean isTenantMode() {
        return tenantMode;
    }

    public void setTenantMode(boolean tenantMode) {
        this.tenantMode = tenantMode;
    }

    public Long getPageLimit() {
        return pageLimit;
    }

    public void setPageLimit(Long pageLimit) {
        this.pageLimit = pageLimit;
    }

    public boolean isOverflow() {
        return overflow;
    }

    public void setOverflow(boolean overflow) {
        this.overflow = overflow;
    }

    public boolean isOptimizeJoin() {
        return optimizeJoin;
    }

    public void setOptimizeJoin(boolean optimizeJoin) {
        this.optimizeJoin = optimizeJoin;
    }
}
