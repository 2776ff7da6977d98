/*
 * Names of the Velocity template settings.
 */
package org.zenritec.template.velocity.constants;

public final class VelocityTemplateSystemPropertiesConstants {

    /**
     * The full property key as a string constant; the private constructor keeps the class from
     * ever being instantiated.
     */
    public static final String SPRING_TEMPLATE_VELOCITY_VIEW_CHECK_TEMPLATE_LOCATION = "spring.template.velocity.view.check-template-location";

    private VelocityTemplateSystemPropertiesConstants() {
    }
}
