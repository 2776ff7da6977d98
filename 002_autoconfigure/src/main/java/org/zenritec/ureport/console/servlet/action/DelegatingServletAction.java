/*
 * A console action that hands each request on to one of UReport's own servlet actions, with fluent setters of
 * its own for the parts that the action is given.
 */
package org.zenritec.ureport.console.servlet.action;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.bstek.ureport.console.ServletAction;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public abstract class DelegatingServletAction<A extends ServletAction> implements ServletAction, ApplicationContextAware {

    protected final A delegate;

    protected DelegatingServletAction(A delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        delegate.execute(request, response);
    }

    @Override
    public String url() {
        return delegate.url();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        if (delegate instanceof ApplicationContextAware) {
            ((ApplicationContextAware) delegate).setApplicationContext(applicationContext);
        }
    }
}
