/*
 * The console action of a report made from an uploaded Excel sheet: UReport's own.
 */
package org.zenritec.ureport.console.servlet.action.importexcel;

public class ImportExcelServletAction extends com.bstek.ureport.console.importexcel.ImportExcelServletAction {
}
