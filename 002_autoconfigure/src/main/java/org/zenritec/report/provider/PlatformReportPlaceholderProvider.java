/*
 * UReport's placeholder configurer, filling the ureport.* settings of UReport's bean definitions (file store
 * directory, file provider and session cache switches, debug) from the platform.report settings. As a bean factory
 * post-processor it is made before the settings are bound, so it binds them from the environment itself; it runs
 * ahead of UReport's own configurer, whose defaults only fill what is left.
 */
package org.zenritec.report.provider;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import com.bstek.ureport.UReportPropertyPlaceholderConfigurer;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.Ordered;
import org.springframework.core.env.Environment;
import org.zenritec.report.config.PlatformReportInfo;

public class PlatformReportPlaceholderProvider extends UReportPropertyPlaceholderConfigurer implements EnvironmentAware {

    private final PlatformReportInfo reportInfo;

    private Environment environment;

    public PlatformReportPlaceholderProvider(PlatformReportInfo reportInfo) {
        this.reportInfo = reportInfo;
        setIgnoreUnresolvablePlaceholders(true);
        setOrder(Ordered.HIGHEST_PRECEDENCE);
    }

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    @Override
    protected Properties mergeProperties() throws IOException {
        Properties properties = super.mergeProperties();
        Binder.get(environment).bind("platform.report", Bindable.ofInstance(reportInfo));
        // an existing directory is taken as it is by UReport's file provider
        File fileStoreDir = new File(reportInfo.getFileStoreDir()).getAbsoluteFile();
        fileStoreDir.mkdirs();
        properties.setProperty("ureport.fileStoreDir", fileStoreDir.getPath());
        properties.setProperty("ureport.disableFileProvider", String.valueOf(reportInfo.isDisableFileProvider()));
        properties.setProperty("ureport.disableHttpSessionReportCache", String.valueOf(reportInfo.isDisableHttpSessionReportCache()));
        properties.setProperty("ureport.debug", String.valueOf(reportInfo.isDebug()));
        return properties;
    }
}
