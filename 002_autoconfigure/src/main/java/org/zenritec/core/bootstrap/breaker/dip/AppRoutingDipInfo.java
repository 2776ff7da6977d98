/*
 * Traffic dip settings, bound from spring.bootstrap.breaker.dip: each rule names an instance (its
 * id, or its name; every instance when empty), the request paths (Ant patterns) that instance stops
 * serving, and the status it answers them with instead, so that callers turn to other instances.
 */
package org.zenritec.core.bootstrap.breaker.dip;

import java.util.ArrayList;
import java.util.List;

public class AppRoutingDipInfo {

    private List<Rule> rules = new ArrayList<>();

    public List<Rule> getRules() {
        return rules;
    }

    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    public static class Rule {

        private String instance;

        private List<String> paths = new ArrayList<>(List.of("/**"));

        private int status = 503;

        public String getInstance() {
            return instance;
        }

        public void setInstance(String instance) {
            this.instance = instance;
        }

        public List<String> getPaths() {
            return paths;
        }

        public void setPaths(List<String> paths) {
            this.paths = paths;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
