/*
 * The Spring MVC view resolver of Velocity templates: a view name is the template prefix + name + suffix, rendered
 * with the model by the VelocityEngine of the context's VelocityConfig; a view whose template is missing is left
 * to the next resolver.
 */
package org.zenritec.template.velocity.spring.view.servlet;

import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.core.Ordered;
import org.springframework.web.servlet.view.AbstractTemplateView;
import org.springframework.web.servlet.view.AbstractTemplateViewResolver;
import org.zenritec.template.velocity.spring.view.VelocityConfig;

public class ServletVelocityViewResolver extends AbstractTemplateViewResolver {

    public ServletVelocityViewResolver() {
        setViewClass(requiredViewClass());
        // ahead of the catch-all resolvers, as Spring Boot's template view resolvers
        setOrder(Ordered.LOWEST_PRECEDENCE - 5);
    }

    @Override
    protected Class<?> requiredViewClass() {
        return ServletVelocityView.class;
    }

    public static class ServletVelocityView extends AbstractTemplateView {

        private VelocityEngine velocityEngine;

        @Override
        protected void initApplicationContext() {
            super.initApplicationContext();
            this.velocityEngine = BeanFactoryUtils.beanOfTypeIncludingAncestors(obtainApplicationContext(), VelocityConfig.class, true, false)
                    .getVelocityEngine();
        }

        @Override
        public boolean checkResource(Locale locale) {
            return velocityEngine.resourceExists(getUrl());
        }

        @Override
        protected void renderMergedTemplateModel(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
            velocityEngine.getTemplate(getUrl()).merge(new VelocityContext(model), response.getWriter());
        }
    }
}
