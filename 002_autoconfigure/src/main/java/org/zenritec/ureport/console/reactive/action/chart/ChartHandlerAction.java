/*
 * The reactive console action of the chart data of a previewed report: UReport's own servlet action, run on the exchange.
 */
package org.zenritec.ureport.console.reactive.action.chart;

import org.zenritec.ureport.console.reactive.action.DelegatingHandlerAction;

public class ChartHandlerAction extends DelegatingHandlerAction<com.bstek.ureport.console.chart.ChartServletAction> {

    public ChartHandlerAction() {
        super(new com.bstek.ureport.console.chart.ChartServletAction());
    }
}
