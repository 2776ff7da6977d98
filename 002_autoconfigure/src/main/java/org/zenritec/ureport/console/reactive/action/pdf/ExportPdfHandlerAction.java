/*
 * The reactive console action of a report's PDF export: UReport's own servlet action, run on the exchange, handed its parts through fluent setters.
 */
package org.zenritec.ureport.console.reactive.action.pdf;

import com.bstek.ureport.build.ReportBuilder;
import com.bstek.ureport.export.ExportManager;
import com.bstek.ureport.export.ReportRender;

import org.zenritec.ureport.console.reactive.action.DelegatingHandlerAction;

public class ExportPdfHandlerAction extends DelegatingHandlerAction<com.bstek.ureport.console.pdf.ExportPdfServletAction> {

    public ExportPdfHandlerAction() {
        super(new com.bstek.ureport.console.pdf.ExportPdfServletAction());
    }

    public ExportPdfHandlerAction setExportManager(ExportManager exportManager) {
        delegate.setExportManager(exportManager);
        return this;
    }

    public ExportPdfHandlerAction setReportBuilder(ReportBuilder reportBuilder) {
        delegate.setReportBuilder(reportBuilder);
        return this;
    }

    public ExportPdfHandlerAction setReportRender(ReportRender reportRender) {
        delegate.setReportRender(reportRender);
        return this;
    }
}
