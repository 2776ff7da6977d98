/*
 * Report database provider settings, bound from platform.report.database.provider.
 */
package org.zenritec.autoconfigure.report;

import org.zenritec.report.config.PlatformReportDatabaseInfo;

public class PlatformReportDatabaseProperties extends PlatformReportDatabaseInfo {

}
