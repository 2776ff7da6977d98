/*
 * Settings of the platform's web security bound under spring.security: the users who may sign in
 * and the rules of the web filter chain.
 */
package org.zenritec.security.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SecurityConfigInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<User> users = new ArrayList<>();

    private final Web web = new Web();

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public Web getWeb() {
        return web;
    }

    public static class User implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;

        private String password;

        private List<String> roles = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public List<String> getRoles() {
            return roles;
        }

        public void setRoles(List<String> roles) {
            this.roles = roles;
        }
    }

    public static class Web implements Serializable {

        private static final long serialVersionUID = 1L;

        // Whether every route is open; else every route asks for a signed-in user.
        private boolean permitAllUrls;

        // Whether HTTP Basic sign-in is taken beside the login form.
        private boolean basicEnabled;

        private final SecurityCsrfInfo csrf = new SecurityCsrfInfo();

        public boolean isPermitAllUrls() {
            return permitAllUrls;
        }

        public void setPermitAllUrls(boolean permitAllUrls) {
            this.permitAllUrls = permitAllUrls;
        }

        public boolean isBasicEnabled() {
            return basicEnabled;
        }

        public void setBasicEnabled(boolean basicEnabled) {
            this.basicEnabled = basicEnabled;
        }

        public SecurityCsrfInfo getCsrf() {
            return csrf;
        }
    }
}
