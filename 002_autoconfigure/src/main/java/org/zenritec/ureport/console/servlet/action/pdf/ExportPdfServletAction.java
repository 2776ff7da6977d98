/*
 * The console action of a report's PDF export: UReport's own, handed its parts through fluent setters.
 */
package org.zenritec.ureport.console.servlet.action.pdf;

import com.bstek.ureport.build.ReportBuilder;
import com.bstek.ureport.export.ExportManager;
import com.bstek.ureport.export.ReportRender;

import org.zenritec.ureport.console.servlet.action.DelegatingServletAction;

/**
 * Runs UReport's PDF action for each request and reports its url(). The context reaches the
 * delegate only if it is ApplicationContextAware.
 */
public class ExportPdfServletAction extends DelegatingServletAction<com.bstek.ureport.console.pdf.ExportPdfServletAction> {

    public ExportPdfServletAction() {
        // A new delegate per wrapper, so each instance is configured on its own.
        super(new com.bstek.ureport.console.pdf.ExportPdfServletAction());
    }

    /**
     * Passes the manager to the delegate and returns this for chained setup.
     */
    public ExportPdfServletAction setExportManager(ExportManager exportManager) {
        delegate.setExportManager(exportManager);
        return this;
    }

    /**
     * Stores the builder on the delegate and returns this.
     */
    public ExportPdfServletAction setReportBuilder(ReportBuilder reportBuilder) {
        delegate.setReportBuilder(reportBuilder);
        return this;
    }

    /**
     * Sets the render on the delegate and returns this, ending the chain.
     */
    public ExportPdfServletAction setReportRender(ReportRender reportRender) {
        delegate.setReportRender(reportRender);
        return this;
    }
}
