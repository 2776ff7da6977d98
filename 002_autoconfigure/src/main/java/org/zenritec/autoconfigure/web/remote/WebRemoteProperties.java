/*
 * Binding target for spring.http.remote settings: which APIs remote callers may not reach.
 */
package org.zenritec.autoconfigure.web.remote;

import java.util.ArrayList;
import java.util.List;

public class WebRemoteProperties {

    private boolean enabled;

    // Ant-style path patterns of the APIs refused while the remote API filter is enabled.
    private List<String> deniedPaths = new ArrayList<>();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<String> getDeniedPaths() {
        return deniedPaths;
    }

    public void setDeniedPaths(List<String> deniedPaths) {
        this.deniedPaths = deniedPaths;
    }
}
