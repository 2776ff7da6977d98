/*
 * The reactive console action of the designer's data sources: UReport's own servlet action, run on the exchange.
 */
package org.zenritec.ureport.console.reactive.action.designer;

import org.zenritec.ureport.console.reactive.action.DelegatingHandlerAction;

public class DatasourceHandlerAction extends DelegatingHandlerAction<com.bstek.ureport.console.designer.DatasourceServletAction> {

    public DatasourceHandlerAction() {
        super(new com.bstek.ureport.console.designer.DatasourceServletAction());
    }
}
