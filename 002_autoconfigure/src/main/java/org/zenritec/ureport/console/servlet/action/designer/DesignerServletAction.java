/*
 * The console action of the report designer: its page, and loading, saving and deleting report files: UReport's own, handed its parts through fluent setters.
 */
package org.zenritec.ureport.console.servlet.action.designer;

import com.bstek.ureport.export.ReportRender;
import com.bstek.ureport.parser.ReportParser;

import org.zenritec.ureport.console.servlet.action.DelegatingServletAction;

public class DesignerServletAction extends DelegatingServletAction<com.bstek.ureport.console.designer.DesignerServletAction> {

    public DesignerServletAction() {
        super(new com.bstek.ureport.console.designer.DesignerServletAction());
    }

    public DesignerServletAction setReportParser(ReportParser reportParser) {
        delegate.setReportParser(reportParser);
        return this;
    }

    public DesignerServletAction setReportRender(ReportRender reportRender) {
        delegate.setReportRender(reportRender);
        return this;
    }
}
