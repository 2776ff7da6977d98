/*
 * Velocity template settings from VelocityTemplateInfo, with setAppEnvType narrowed to return this
 * subclass so bean code can chain calls.
 */
package org.zenritec.autoconfigure.template.velocity;

import org.zenritec.core.application.AppEnvType;
import org.zenritec.template.velocity.config.VelocityTemplateInfo;

public class VelocityTemplatePriperties extends VelocityTemplateInfo {

    @Override
    public VelocityTemplatePriperties setAppEnvType(AppEnvType appEnvType) {
        super.setAppEnvType(appEnvType);
        return this;
    }
}
