/*
 * The console action of the images of a report: UReport's own.
 */
package org.zenritec.ureport.console.servlet.action.image;

public class ImageServletAction extends com.bstek.ureport.console.image.ImageServletAction {
}
