/*
 * The reactive console action of the search form designer page: UReport's own servlet action, run on the exchange.
 */
package org.zenritec.ureport.console.reactive.action.designer;

import org.zenritec.ureport.console.reactive.action.DelegatingHandlerAction;

public class SearchFormDesignerHandlerAction extends DelegatingHandlerAction<com.bstek.ureport.console.designer.SearchFormDesignerAction> {

    public SearchFormDesignerHandlerAction() {
        super(new com.bstek.ureport.console.designer.SearchFormDesignerAction());
    }
}
