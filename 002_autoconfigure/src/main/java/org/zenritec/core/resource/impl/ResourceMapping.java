/*
 * A part of the resource loading service that serves the resource names matching its pattern.
 */
package org.zenritec.core.resource.impl;

import java.net.URL;

import org.springframework.util.AntPathMatcher;

public abstract class ResourceMapping {

    private static final AntPathMatcher PATH_MATCHER = new AntPathMatcher();

    private String patternName;

    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }

    public boolean matches(String name) {
        return null != patternName && PATH_MATCHER.match(patternName, name);
    }

    /**
     * The URL of the named resource, or null when this mapping doesn't have it.
     */
    public abstract URL getResource(String name);
}
