/*
 * Enables VelocityTemplateViewProperties when Velocity and the view property are switched on. It
 * also aligns those view properties with the general Velocity settings. The constructor takes the
 * optional VelocityTemplatePriperties bean and, when it is present, copies its path and charset
 * onto the view properties. The post-construct check then looks up the resulting loader path and
 * only logs a warning when nothing is found there.
 */
package org.zenritec.autoconfigure.template.velocity.view;

import javax.annotation.PostConstruct;

import org.apache.velocity.app.VelocityEngine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.template.TemplateLocation;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.zenritec.autoconfigure.template.velocity.VelocityTemplatePriperties;
import org.zenritec.autoconfigure.template.velocity.condition.ConditionalOnVelocityTemplateEnabled;
import org.zenritec.template.velocity.constants.VelocityTemplateSystemPropertiesConstants;
import org.zenritec.template.velocity.spring.ui.VelocityEngineFactory;

@SpringBootConfiguration
@ConditionalOnVelocityTemplateEnabled
@EnableConfigurationProperties(VelocityTemplateViewProperties.class)
@ConditionalOnClass({VelocityEngine.class, VelocityEngineFactory.class})
@ConditionalOnProperty(name = "spring.template.velocity.view.enabled", havingValue = "true")
public class VelocityTemplateViewAutoConfiguration {

    private static final Logger logger = LoggerFactory.getLogger(VelocityTemplateViewAutoConfiguration.class);

    private final ApplicationContext applicationContext;

    private final VelocityTemplatePriperties velocityTemplatePriperties;

    private final VelocityTemplateViewProperties velocityTemplateViewProperties;

    public VelocityTemplateViewAutoConfiguration(
        final ApplicationContext applicationContext,
        final ObjectProvider<VelocityTemplatePriperties> velocityTemplatePripertiesProvider,
        final VelocityTemplateViewProperties velocityTemplateViewProperties
    ) {
        this.applicationContext = applicationContext;
        // getIfAvailable returns null when no such bean exists; init checks for that before
        // copying anything.
        this.velocityTemplatePriperties = velocityTemplatePripertiesProvider.getIfAvailable();
        this.velocityTemplateViewProperties = velocityTemplateViewProperties;
        // init runs inside the constructor, before @PostConstruct, so the location check already
        // sees the copied path. The change is made on the injected properties bean itself.
        this.init();
    }

    @PostConstruct
    public void checkTemplateLocationExists() {
        // The check can be turned off through this flag. A missing location never stops startup;
        // it is only logged.
        if (this.velocityTemplateViewProperties.isCheckTemplateLocation()) {
            TemplateLocation location = new TemplateLocation(this.velocityTemplateViewProperties.getResourceLoaderPath());
            if (!location.exists(this.applicationContext)) {
                logger.warn(
                    "Cannot find template location: {} (please add some templates, "
                        + "check your Velocity configuration, or set {}=false)",
                    location, VelocityTemplateSystemPropertiesConstants.SPRING_TEMPLATE_VELOCITY_VIEW_CHECK_TEMPLATE_LOCATION);
            }
        }
    }

    /**
     * 使用VelocityTemplatePriperties配置初始化VelocityTemplateViewProperties
     */
    private void init() {
        if (null != this.velocityTemplatePriperties) {
            // These overwrite the values already bound from the view's own prefix, so the general
            // Velocity path and charset win whenever the general properties bean exists.
            this.velocityTemplateViewProperties.setResourceLoaderPath(this.velocityTemplatePriperties.getPath());
            this.velocityTemplateViewProperties.setCharset(this.velocityTemplatePriperties.getCharset());
        }
    }
}
