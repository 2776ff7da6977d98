/*
 * The console action of the designer's data sources: connections, tables, fields, previews: UReport's own.
 */
package org.zenritec.ureport.console.servlet.action.designer;

public class DatasourceServletAction extends com.bstek.ureport.console.designer.DatasourceServletAction {
}
