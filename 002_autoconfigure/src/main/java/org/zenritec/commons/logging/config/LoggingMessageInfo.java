/*
 * Settings of the request trace log bound under logging.trace.message.
 */
package org.zenritec.commons.logging.config;

import java.io.Serializable;

import org.springframework.core.Ordered;

public class LoggingMessageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    // The place of the trace log filters among the web filters: first by default, so that they
    // time the whole request.
    private int filterOrder = Ordered.HIGHEST_PRECEDENCE;

    public int getFilterOrder() {
        return filterOrder;
    }

    public void setFilterOrder(int filterOrder) {
        this.filterOrder = filterOrder;
    }
}
