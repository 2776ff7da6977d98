package org.zenritec.autoconfigure.ureport;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.zenritec.report.config.PlatformReportInfo;

/**
 * UReport 控制台读取的报表配置 (platform.report)
 *
 */
@ConfigurationProperties(prefix = "platform.report")
public class UReportProperties extends PlatformReportInfo {
}
