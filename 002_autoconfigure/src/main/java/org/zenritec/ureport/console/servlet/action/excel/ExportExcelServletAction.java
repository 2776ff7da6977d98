/*
 * The console action of a report's Excel (.xlsx) export: UReport's own, handed its parts through fluent setters.
 */
package org.zenritec.ureport.console.servlet.action.excel;

import com.bstek.ureport.build.ReportBuilder;
import com.bstek.ureport.export.ExportManager;

import org.zenritec.ureport.console.servlet.action.DelegatingServletAction;

public class ExportExcelServletAction extends DelegatingServletAction<com.bstek.ureport.console.excel.ExportExcelServletAction> {

    public ExportExcelServletAction() {
        super(new com.bstek.ureport.console.excel.ExportExcelServletAction());
    }

    public ExportExcelServletAction setExportManager(ExportManager exportManager) {
        delegate.setExportManager(exportManager);
        return this;
    }

    public ExportExcelServletAction setReportBuilder(ReportBuilder reportBuilder) {
        delegate.setReportBuilder(reportBuilder);
        return this;
    }
}
