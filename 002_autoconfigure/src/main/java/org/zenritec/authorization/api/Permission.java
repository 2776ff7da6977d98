/*
 * A permission of an Authentication: the actions allowed on a resource, and the data access
 * rules that narrow them.
 */
package org.zenritec.authorization.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Permission implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private Set<String> actions = new LinkedHashSet<>();

    private List<DataAccessConfig> dataAccesses = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Set<String> getActions() {
        return actions;
    }

    public void setActions(Set<String> actions) {
        this.actions = actions;
    }

    public List<DataAccessConfig> getDataAccesses() {
        return dataAccesses;
    }

    public void setDataAccesses(List<DataAccessConfig> dataAccesses) {
        this.dataAccesses = dataAccesses;
    }
}
