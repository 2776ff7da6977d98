/*
 * Who a user is and what it may do: its id and name, and its permissions.
 */
package org.zenritec.authorization.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, as are the Permission and DataAccessConfig objects it holds.
 */
public class Authentication implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;

    private String username;

    /**
     * Starts as an empty modifiable list and the getter returns that same list, not a copy, so
     * builders add to it in place; the setter replaces it.
     */
    private List<Permission> permissions = new ArrayList<>();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }
}
