/*
 * The console action of the search form designer page: UReport's own.
 */
package org.zenritec.ureport.console.servlet.action.designer;

public class SearchFormDesignerServletAction extends com.bstek.ureport.console.designer.SearchFormDesignerAction {
}
