/*
 * CSRF protection of the platform's web security: on or off, and the paths it leaves out.
 */
package org.zenritec.security.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SecurityCsrfInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean enabled = true;

    // Ant-style (servlet) or path (reactive) patterns of the requests not checked for a CSRF token.
    private List<String> ignoredPatterns = new ArrayList<>();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<String> getIgnoredPatterns() {
        return ignoredPatterns;
    }

    public void setIgnoredPatterns(List<String> ignoredPatterns) {
        this.ignoredPatterns = ignoredPatterns;
    }
}
