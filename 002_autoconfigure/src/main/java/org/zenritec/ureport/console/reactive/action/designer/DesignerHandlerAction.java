/*
 * The reactive console action of the report designer: UReport's own servlet action, run on the exchange, handed its parts through fluent setters.
 */
package org.zenritec.ureport.console.reactive.action.designer;

import com.bstek.ureport.export.ReportRender;
import com.bstek.ureport.parser.ReportParser;

import org.zenritec.ureport.console.reactive.action.DelegatingHandlerAction;

public class DesignerHandlerAction extends DelegatingHandlerAction<com.bstek.ureport.console.designer.DesignerServletAction> {

    public DesignerHandlerAction() {
        super(new com.bstek.ureport.console.designer.DesignerServletAction());
    }

    public DesignerHandlerAction setReportParser(ReportParser reportParser) {
        delegate.setReportParser(reportParser);
        return this;
    }

    public DesignerHandlerAction setReportRender(ReportRender reportRender) {
        delegate.setReportRender(reportRender);
        return this;
    }
}
