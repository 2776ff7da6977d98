/*
 * The console action of a report's Excel 97 (.xls) export: UReport's own, handed its parts through fluent setters.
 */
package org.zenritec.ureport.console.servlet.action.excel;

import com.bstek.ureport.build.ReportBuilder;
import com.bstek.ureport.export.ExportManager;

import org.zenritec.ureport.console.servlet.action.DelegatingServletAction;

/**
 * Hands execute and url() to the wrapped UReport action, and also passes the application context
 * on when that action accepts one.
 */
public class ExportExcel97ServletAction extends DelegatingServletAction<com.bstek.ureport.console.excel.ExportExcel97ServletAction> {

    public ExportExcel97ServletAction() {
        // Each instance creates and owns its own delegate, so settings made here reach only this
        // action.
        super(new com.bstek.ureport.console.excel.ExportExcel97ServletAction());
    }

    /**
     * Passes the manager to the delegate and returns this, so setters can be chained while
     * configuring.
     */
    public ExportExcel97ServletAction setExportManager(ExportManager exportManager) {
        delegate.setExportManager(exportManager);
        return this;
    }

    /**
     * Stores the builder on the delegate and returns this so that calls chain.
     */
    public ExportExcel97ServletAction setReportBuilder(ReportBuilder reportBuilder) {
        delegate.setReportBuilder(reportBuilder);
        return this;
    }
}
