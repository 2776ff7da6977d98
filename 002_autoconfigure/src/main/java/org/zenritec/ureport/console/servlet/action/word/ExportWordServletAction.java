/*
 * The console action of a report's Word (.docx) export: UReport's own, handed its parts through fluent setters.
 */
package org.zenritec.ureport.console.servlet.action.word;

import com.bstek.ureport.build.ReportBuilder;
import com.bstek.ureport.export.ExportManager;

import org.zenritec.ureport.console.servlet.action.DelegatingServletAction;

public class ExportWordServletAction extends DelegatingServletAction<com.bstek.ureport.console.word.ExportWordServletAction> {

    public ExportWordServletAction() {
        super(new com.bstek.ureport.console.word.ExportWordServletAction());
    }

    public ExportWordServletAction setExportManager(ExportManager exportManager) {
        delegate.setExportManager(exportManager);
        return this;
    }

    public ExportWordServletAction setReportBuilder(ReportBuilder reportBuilder) {
        delegate.setReportBuilder(reportBuilder);
        return this;
    }
}
