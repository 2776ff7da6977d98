/*
 * UReport's report cache in the session, for the reactive console: the session of the request that the console
 * binds for UReport (the exchange's WebSession), switched off by platform.report.disable-http-session-report-cache.
 */
package org.zenritec.ureport.console.reactive.cache;

import org.zenritec.report.config.PlatformReportInfo;

public class HttpSessionReportCache extends org.zenritec.ureport.console.servlet.cache.HttpSessionReportCache {

    public HttpSessionReportCache(PlatformReportInfo reportInfo) {
        super(reportInfo);
    }
}
