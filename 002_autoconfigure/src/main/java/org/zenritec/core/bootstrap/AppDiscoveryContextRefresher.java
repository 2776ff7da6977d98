/*
 * The context refresher of an application under discovery: after a refresh it puts the changed
 * spring.application.metadata entries in the AppContext that discovery announces.
 */
package org.zenritec.core.bootstrap;

import java.util.Set;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.zenritec.core.application.AppContext;
import org.zenritec.core.context.refresh.AppContextRefresher;

public class AppDiscoveryContextRefresher extends AppContextRefresher {

    private static final String METADATA_PREFIX = "spring.application.metadata.";

    private final AppContext appContext;

    public AppDiscoveryContextRefresher(AppContext appContext) {
        this.appContext = appContext;
    }

    /**
     * synchronized, so two refreshes never interleave their removals and rebinds on the shared
     * metadata.
     */
    @Override
    public synchronized Set<String> refresh() {
        Set<String> keys = super.refresh();
        // Metadata is touched only when at least one changed key lies under the prefix.
        if (keys.stream().anyMatch(key -> key.startsWith(METADATA_PREFIX))) {
            // Changed keys are removed first, so an entry deleted from the configuration
            // disappears: if spring.application.metadata.zone is deleted, zone is removed here and
            // not added back.
            keys.stream().filter(key -> key.startsWith(METADATA_PREFIX))
                    .forEach(key -> appContext.getMetadata().remove(key.substring(METADATA_PREFIX.length())));
            // Rebinding puts every current entry back with its new value, overwriting any entry of
            // the same key, including ones added by customizers.
            Binder.get(getEnvironment()).bind("spring.application.metadata", Bindable.mapOf(String.class, String.class))
                    .ifBound(appContext.getMetadata()::putAll);
        }
        return keys;
    }
}
