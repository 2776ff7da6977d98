/*
 * Gives the Velocity views their VelocityEngine.
 */
package org.zenritec.template.velocity.spring.view;

import org.apache.velocity.app.VelocityEngine;

public interface VelocityConfig {

    VelocityEngine getVelocityEngine();
}
