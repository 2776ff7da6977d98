/*
 * The reactive console action of a report made from an uploaded Excel sheet: UReport's own servlet action, run on the exchange.
 */
package org.zenritec.ureport.console.reactive.action.importexcel;

import org.zenritec.ureport.console.reactive.action.DelegatingHandlerAction;

public class ImportExcelHandlerAction extends DelegatingHandlerAction<com.bstek.ureport.console.importexcel.ImportExcelServletAction> {

    public ImportExcelHandlerAction() {
        super(new com.bstek.ureport.console.importexcel.ImportExcelServletAction());
    }
}
