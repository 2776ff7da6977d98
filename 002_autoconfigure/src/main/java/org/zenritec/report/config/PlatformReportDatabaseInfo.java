/*
 * The settings of a database report provider, bound under platform.report.database.provider. This build has no
 * database report provider: nothing reads them yet.
 */
package org.zenritec.report.config;

public class PlatformReportDatabaseInfo {
}
