/*
 * Operations on the running application instance, over its environment and its AppContext.
 */
package org.zenritec.core.application;

import org.springframework.core.env.Environment;

public class AppInstanceOps {

    private final Environment environment;

    private final AppContext appContext;

    public AppInstanceOps(Environment environment, AppContext appContext) {
        this.environment = environment;
        this.appContext = appContext;
    }

    /**
     * This instance's id in the AppContext metadata, else the application's id or name.
     */
    public String getInstanceId() {
        return appContext.getMetadata().getOrDefault("id", environment.getProperty("spring.application.id",
                environment.getProperty("spring.application.name", "")));
    }
}
