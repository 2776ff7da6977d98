/*
 * The Velocity template engine of the template service; its VelocityEngine also serves the Velocity views.
 */
package org.zenritec.template.velocity;

import org.apache.velocity.app.VelocityEngine;
import org.zenritec.template.base.TemplateEngine;

public interface VelocityTemplateEngine extends TemplateEngine {

    VelocityEngine getVelocityEngine();
}
