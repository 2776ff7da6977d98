/*
 * Adds to or changes the metadata that describes the running application. Every bean of this type
 * is handed to the DefaultApplicationMetadataContributor.
 */
package org.zenritec.core.application.metadata;

import java.util.Map;

@FunctionalInterface
public interface ApplicationMetadataCustomizer {

    void customize(Map<String, String> metadata);
}
