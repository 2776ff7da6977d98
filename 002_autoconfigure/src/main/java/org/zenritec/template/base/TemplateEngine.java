/*
 * A template engine that the template service hands the templates of its extensions to.
 */
package org.zenritec.template.base;

import java.util.Map;

public interface TemplateEngine {

    // The file extensions (without the dot) of the templates this engine renders.
    String[] getDefaultExtensions();

    boolean exists(String templateName);

    String getText(String templateName, Map<String, Object> context);
}
