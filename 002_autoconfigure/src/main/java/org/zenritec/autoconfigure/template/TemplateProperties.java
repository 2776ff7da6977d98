/*
 * Template settings from TemplateInfo, with setAppEnvType narrowed to return this subclass for
 * chaining.
 */
package org.zenritec.autoconfigure.template;

import org.zenritec.core.application.AppEnvType;
import org.zenritec.template.base.config.TemplateInfo;

public class TemplateProperties extends TemplateInfo {

    @Override
    public TemplateProperties setAppEnvType(AppEnvType appEnvType) {
        super.setAppEnvType(appEnvType);
        return this;
    }
}
