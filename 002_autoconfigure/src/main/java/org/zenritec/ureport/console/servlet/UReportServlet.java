/*
 * The UReport console servlet: UReport's own, which serves /ureport/{action} with the ServletAction beans of the
 * application context.
 */
package org.zenritec.ureport.console.servlet;

public class UReportServlet extends com.bstek.ureport.console.UReportServlet {

    private static final long serialVersionUID = 1L;
}
