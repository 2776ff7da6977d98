/*
 * The VelocityConfig of the Velocity views: the VelocityEngine it is given, else one it builds as a VelocityEngineFactory.
 */
package org.zenritec.template.velocity.spring.view;

import java.io.IOException;

import org.apache.velocity.app.VelocityEngine;
import org.springframework.beans.factory.InitializingBean;
import org.zenritec.template.velocity.spring.ui.VelocityEngineFactory;

public class VelocityConfigurer extends VelocityEngineFactory implements VelocityConfig, InitializingBean {

    private VelocityEngine velocityEngine;

    public void setVelocityEngine(VelocityEngine velocityEngine) {
        this.velocityEngine = velocityEngine;
    }

    @Override
    public VelocityEngine getVelocityEngine() {
        return velocityEngine;
    }

    @Override
    public void afterPropertiesSet() throws IOException {
        if (null == velocityEngine) {
            this.velocityEngine = createVelocityEngine();
        }
    }
}
