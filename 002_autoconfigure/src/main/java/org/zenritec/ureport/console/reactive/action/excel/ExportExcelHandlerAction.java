/*
 * The reactive console action of a report's Excel export: UReport's own servlet action, run on the exchange, handed its parts through fluent setters.
 */
package org.zenritec.ureport.console.reactive.action.excel;

import com.bstek.ureport.build.ReportBuilder;
import com.bstek.ureport.export.ExportManager;

import org.zenritec.ureport.console.reactive.action.DelegatingHandlerAction;

public class ExportExcelHandlerAction extends DelegatingHandlerAction<com.bstek.ureport.console.excel.ExportExcelServletAction> {

    public ExportExcelHandlerAction() {
        super(new com.bstek.ureport.console.excel.ExportExcelServletAction());
    }

    public ExportExcelHandlerAction setExportManager(ExportManager exportManager) {
        delegate.setExportManager(exportManager);
        return this;
    }

    public ExportExcelHandlerAction setReportBuilder(ReportBuilder reportBuilder) {
        delegate.setReportBuilder(reportBuilder);
        return this;
    }
}
