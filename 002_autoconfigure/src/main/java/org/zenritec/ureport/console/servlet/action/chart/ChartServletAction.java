/*
 * The console action of the chart data of a previewed report: UReport's own.
 */
package org.zenritec.ureport.console.servlet.action.chart;

public class ChartServletAction extends com.bstek.ureport.console.chart.ChartServletAction {
}
