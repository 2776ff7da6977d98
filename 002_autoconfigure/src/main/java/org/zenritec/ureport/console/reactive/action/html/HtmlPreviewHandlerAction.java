/*
 * The reactive console action of the HTML preview of a report: UReport's own servlet action, run on the exchange, handed its parts through fluent setters.
 */
package org.zenritec.ureport.console.reactive.action.html;

import com.bstek.ureport.build.ReportBuilder;
import com.bstek.ureport.export.ExportManager;
import com.bstek.ureport.export.ReportRender;

import org.zenritec.ureport.console.reactive.action.DelegatingHandlerAction;

public class HtmlPreviewHandlerAction extends DelegatingHandlerAction<com.bstek.ureport.console.html.HtmlPreviewServletAction> {

    public HtmlPreviewHandlerAction() {
        super(new com.bstek.ureport.console.html.HtmlPreviewServletAction());
    }

    public HtmlPreviewHandlerAction setExportManager(ExportManager exportManager) {
        delegate.setExportManager(exportManager);
        return this;
    }

    public HtmlPreviewHandlerAction setReportBuilder(ReportBuilder reportBuilder) {
        delegate.setReportBuilder(reportBuilder);
        return this;
    }

    public HtmlPreviewHandlerAction setReportRender(ReportRender reportRender) {
        delegate.setReportRender(reportRender);
        return this;
    }
}
