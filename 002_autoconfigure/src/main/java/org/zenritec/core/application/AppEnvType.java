/*
 * The kind of environment an application runs in, bound from spring.application.env-type.
 */
package org.zenritec.core.application;

public enum AppEnvType {
    DEV, TEST, PROD
}
