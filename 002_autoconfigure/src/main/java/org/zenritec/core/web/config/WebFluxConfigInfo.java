/*
 * Settings for Spring WebFlux applications; the bindable base of WebFluxConfigProperties.
 */
package org.zenritec.core.web.config;

public class WebFluxConfigInfo {
}
