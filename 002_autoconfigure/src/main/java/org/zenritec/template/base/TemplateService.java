/*
 * Renders a named template with a model, through the engine of the template's extension.
 */
package org.zenritec.template.base;

import java.util.Map;

public interface TemplateService {

    String getText(String templateName, Map<String, Object> context);
}
