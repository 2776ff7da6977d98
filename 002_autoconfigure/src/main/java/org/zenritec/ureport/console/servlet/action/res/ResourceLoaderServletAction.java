/*
 * The console action of the console's scripts, styles and fonts: UReport's own.
 */
package org.zenritec.ureport.console.servlet.action.res;

public class ResourceLoaderServletAction extends com.bstek.ureport.console.res.ResourceLoaderServletAction {
}
