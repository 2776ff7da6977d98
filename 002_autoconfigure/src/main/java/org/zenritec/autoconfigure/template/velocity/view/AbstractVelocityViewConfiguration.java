/*
 * Holds one shared routine that pushes view properties into a VelocityEngineFactory: the loader
 * path, the file-system preference, and a Properties set whose input and output encodings both use
 * the configured charset name.
 */
package org.zenritec.autoconfigure.template.velocity.view;

import java.util.Properties;

import org.zenritec.template.velocity.spring.ui.VelocityEngineFactory;

class AbstractVelocityViewConfiguration {

    protected final void applyProperties(final VelocityEngineFactory factory, final VelocityTemplateViewProperties properties) {
        factory.setResourceLoaderPath(properties.getResourceLoaderPath());
        factory.setPreferFileSystemAccess(properties.isPreferFileSystemAccess());

        //VelocityEngineFactory
        Properties velocityProperties = new Properties();
        velocityProperties.setProperty("input.encoding", properties.getCharsetName());
        velocityProperties.setProperty("output.encoding", properties.getCharsetName());
        // putAll runs after the two encodings are set, so custom entries under input.encoding or
        // output.encoding replace the charset values.
        velocityProperties.putAll(properties.getProperties());
        factory.setVelocityProperties(velocityProperties);
    }
}
