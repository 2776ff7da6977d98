/*
 * Fills the AppContext metadata when it is created: first the id, name, group and zone that are
 * set in the application info, then whatever each customizer adds or changes, in their order.
 */
package org.zenritec.core.application.metadata;

import java.util.List;
import java.util.Map;

import org.zenritec.autoconfigure.application.ApplicationInfoProperties;
import org.zenritec.core.application.AppContext;

public class DefaultApplicationMetadataContributor {

    public DefaultApplicationMetadataContributor(ApplicationInfoProperties applicationInfo, AppContext appContext,
            List<ApplicationMetadataCustomizer> metadataCustomizers) {
        Map<String, String> metadata = appContext.getMetadata();
        putIfSet(metadata, "id", applicationInfo.getId());
        putIfSet(metadata, "name", applicationInfo.getName());
        putIfSet(metadata, "group", applicationInfo.getGroup());
        putIfSet(metadata, "zone", applicationInfo.getZone());
        metadataCustomizers.forEach(customizer -> customizer.customize(metadata));
    }

    private static void putIfSet(Map<String, String> metadata, String key, String value) {
        if (null != value) {
            metadata.put(key, value);
        }
    }
}
