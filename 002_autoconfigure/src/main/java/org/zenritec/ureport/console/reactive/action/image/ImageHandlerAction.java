/*
 * The reactive console action of the images of a report: UReport's own servlet action, run on the exchange.
 */
package org.zenritec.ureport.console.reactive.action.image;

import org.zenritec.ureport.console.reactive.action.DelegatingHandlerAction;

public class ImageHandlerAction extends DelegatingHandlerAction<com.bstek.ureport.console.image.ImageServletAction> {

    public ImageHandlerAction() {
        super(new com.bstek.ureport.console.image.ImageServletAction());
    }
}
