/*
 * The VelocityConfig of the reactive Velocity views.
 */
package org.zenritec.template.velocity.spring.view.reactive;

import org.zenritec.template.velocity.spring.view.VelocityConfigurer;

public class ReactiveVelocityConfigurer extends VelocityConfigurer {
}
