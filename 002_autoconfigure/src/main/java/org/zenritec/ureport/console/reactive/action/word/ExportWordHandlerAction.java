/*
 * The reactive console action of a report's Word export: UReport's own servlet action, run on the exchange, handed its parts through fluent setters.
 */
package org.zenritec.ureport.console.reactive.action.word;

import com.bstek.ureport.build.ReportBuilder;
import com.bstek.ureport.export.ExportManager;

import org.zenritec.ureport.console.reactive.action.DelegatingHandlerAction;

public class ExportWordHandlerAction extends DelegatingHandlerAction<com.bstek.ureport.console.word.ExportWordServletAction> {

    public ExportWordHandlerAction() {
        super(new com.bstek.ureport.console.word.ExportWordServletAction());
    }

    public ExportWordHandlerAction setExportManager(ExportManager exportManager) {
        delegate.setExportManager(exportManager);
        return this;
    }

    public ExportWordHandlerAction setReportBuilder(ReportBuilder reportBuilder) {
        delegate.setReportBuilder(reportBuilder);
        return this;
    }
}
