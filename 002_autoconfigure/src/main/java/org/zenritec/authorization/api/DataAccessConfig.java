/*
 * A data access rule of a permission: its type (such as own-created rows only), the action it
 * narrows, and its settings.
 */
package org.zenritec.authorization.api;

import java.io.Serializable;
import java.util.Map;

public class DataAccessConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String type;

    private final String action;

    private final Map<String, Object> config;

    public DataAccessConfig(String type, String action, Map<String, Object> config) {
        this.type = type;
        this.action = action;
        this.config = config;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public Map<String, Object> getConfig() {
        return config;
    }
}
