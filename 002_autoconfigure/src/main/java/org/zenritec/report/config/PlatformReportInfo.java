/*
 * The report settings bound under platform.report, which fill UReport's own ureport.* settings.
 */
package org.zenritec.report.config;

public class PlatformReportInfo {

    // Where the file report provider keeps the reports saved in the designer (made when missing).
    private String fileStoreDir = "ureportfiles";

    private boolean disableFileProvider;

    private boolean disableHttpSessionReportCache;

    // Whether UReport logs its debug output.
    private boolean debug;

    public String getFileStoreDir() {
        return fileStoreDir;
    }

    public void setFileStoreDir(String fileStoreDir) {
        this.fileStoreDir = fileStoreDir;
    }

    public boolean isDisableFileProvider() {
        return disableFileProvider;
    }

    public void setDisableFileProvider(boolean disableFileProvider) {
        this.disableFileProvider = disableFileProvider;
    }

    public boolean isDisableHttpSessionReportCache() {
        return disableHttpSessionReportCache;
    }

    public void setDisableHttpSessionReportCache(boolean disableHttpSessionReportCache) {
        this.disableHttpSessionReportCache = disableHttpSessionReportCache;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
