/*
 * The reactive console action of the console's scripts, styles and fonts: UReport's own servlet action, run on the exchange.
 */
package org.zenritec.ureport.console.reactive.action.res;

import org.zenritec.ureport.console.reactive.action.DelegatingHandlerAction;

public class ResourceLoaderHandlerAction extends DelegatingHandlerAction<com.bstek.ureport.console.res.ResourceLoaderServletAction> {

    public ResourceLoaderHandlerAction() {
        super(new com.bstek.ureport.console.res.ResourceLoaderServletAction());
    }
}
