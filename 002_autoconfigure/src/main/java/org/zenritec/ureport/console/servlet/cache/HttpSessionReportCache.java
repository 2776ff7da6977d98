/*
 * UReport's report cache in the HTTP session, switched off by platform.report.disable-http-session-report-cache.
 */
package org.zenritec.ureport.console.servlet.cache;

import org.zenritec.report.config.PlatformReportInfo;

public class HttpSessionReportCache extends com.bstek.ureport.console.cache.HttpSessionReportCache {

    public HttpSessionReportCache(PlatformReportInfo reportInfo) {
        setDisabled(reportInfo.isDisableHttpSessionReportCache());
    }
}
