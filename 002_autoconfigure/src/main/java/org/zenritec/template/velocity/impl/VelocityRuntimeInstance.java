/*
 * The running Velocity of a VelocityTemplateEngineImpl: its VelocityEngine, which templates it finds, and their rendering.
 */
package org.zenritec.template.velocity.impl;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps one VelocityEngine built elsewhere; lookups and renders go straight to it, and the flag
 * only decides whether found templates get logged.
 */
public class VelocityRuntimeInstance {

    private static final Logger logger = LoggerFactory.getLogger(VelocityRuntimeInstance.class);

    private final VelocityEngine velocityEngine;

    private final boolean logWhenFoundTemplate;

    public VelocityRuntimeInstance(VelocityEngine velocityEngine, boolean logWhenFoundTemplate) {
        this.velocityEngine = velocityEngine;
        this.logWhenFoundTemplate = logWhenFoundTemplate;
    }

    public VelocityEngine getVelocityEngine() {
        return velocityEngine;
    }

    public boolean exists(String templateName) {
        // resourceExists asks the engine's configured resource loader; a line is logged only for a
        // hit and only when logWhenFoundTemplate is true, so misses stay silent.
        boolean found = velocityEngine.resourceExists(templateName);
        if (found && logWhenFoundTemplate) {
            logger.info("Found Velocity template: {}", templateName);
        }
        return found;
    }

    public String getText(String templateName, Map<String, Object> context) {
        // The rendered text is gathered in memory and returned whole, so callers get a String
        // rather than writing to a stream of their own.
        StringWriter writer = new StringWriter();
        // a copy, as Velocity writes the template's #set values into its context
        velocityEngine.getTemplate(templateName).merge(new VelocityContext(new HashMap<>(context)), writer);
        return writer.toString();
    }
}
