/*
 * Report settings, bound from the platform.report prefix.
 */
package org.zenritec.autoconfigure.report;

import org.zenritec.report.config.PlatformReportInfo;

public class PlatformReportProperties extends PlatformReportInfo {

}
