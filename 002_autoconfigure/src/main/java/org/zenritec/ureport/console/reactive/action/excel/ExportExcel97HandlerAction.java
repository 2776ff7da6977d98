/*
 * The reactive console action of a report's Excel 97 export: UReport's own servlet action, run on the exchange, handed its parts through fluent setters.
 */
package org.zenritec.ureport.console.reactive.action.excel;

import com.bstek.ureport.build.ReportBuilder;
import com.bstek.ureport.export.ExportManager;

import org.zenritec.ureport.console.reactive.action.DelegatingHandlerAction;

public class ExportExcel97HandlerAction extends DelegatingHandlerAction<com.bstek.ureport.console.excel.ExportExcel97ServletAction> {

    public ExportExcel97HandlerAction() {
        super(new com.bstek.ureport.console.excel.ExportExcel97ServletAction());
    }

    public ExportExcel97HandlerAction setExportManager(ExportManager exportManager) {
        delegate.setExportManager(exportManager);
        return this;
    }

    public ExportExcel97HandlerAction setReportBuilder(ReportBuilder reportBuilder) {
        delegate.setReportBuilder(reportBuilder);
        return this;
    }
}
