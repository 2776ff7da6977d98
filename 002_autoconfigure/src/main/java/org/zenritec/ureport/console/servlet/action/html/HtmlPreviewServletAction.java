/*
 * The console action of the HTML preview of a report: UReport's own, handed its parts through fluent setters.
 */
package org.zenritec.ureport.console.servlet.action.html;

import com.bstek.ureport.build.ReportBuilder;
import com.bstek.ureport.export.ExportManager;
import com.bstek.ureport.export.ReportRender;

import org.zenritec.ureport.console.servlet.action.DelegatingServletAction;

/**
 * Wraps UReport's preview action, passing each request and url() on to it. The three setters
 * configure the delegate before it serves requests.
 */
public class HtmlPreviewServletAction extends DelegatingServletAction<com.bstek.ureport.console.html.HtmlPreviewServletAction> {

    public HtmlPreviewServletAction() {
        // The delegate is made here and held only by this wrapper.
        super(new com.bstek.ureport.console.html.HtmlPreviewServletAction());
    }

    /**
     * Passes the manager on to the delegate and returns this for chaining.
     */
    public HtmlPreviewServletAction setExportManager(ExportManager exportManager) {
        delegate.setExportManager(exportManager);
        return this;
    }

    /**
     * Stores the builder on the delegate and returns this.
     */
    public HtmlPreviewServletAction setReportBuilder(ReportBuilder reportBuilder) {
        delegate.setReportBuilder(reportBuilder);
        return this;
    }

    /**
     * Sets the render on the delegate and returns this, so all three setters chain.
     */
    public HtmlPreviewServletAction setReportRender(ReportRender reportRender) {
        delegate.setReportRender(reportRender);
        return this;
    }
}
