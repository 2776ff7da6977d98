/*
 * The VelocityEngine of a VelocityEngineFactory as a bean.
 */
package org.zenritec.template.velocity.spring.ui;

import java.io.IOException;

import org.apache.velocity.app.VelocityEngine;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * The engine is created once in afterPropertiesSet; getObject returns null before that and the
 * same engine on every call after it.
 */
public class VelocityEngineFactoryBean extends VelocityEngineFactory implements FactoryBean<VelocityEngine>, InitializingBean {

    private VelocityEngine velocityEngine;

    @Override
    public void afterPropertiesSet() throws IOException {
        // Builds from the properties, path and loader set on the inherited factory fields, so
        // those must be set first.
        this.velocityEngine = createVelocityEngine();
    }

    @Override
    public VelocityEngine getObject() {
        return velocityEngine;
    }

    @Override
    public Class<?> getObjectType() {
        return VelocityEngine.class;
    }
}
