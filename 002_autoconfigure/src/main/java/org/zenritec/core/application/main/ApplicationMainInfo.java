/*
 * Base of the information about the application's main entry point.
 */
package org.zenritec.core.application.main;

public class ApplicationMainInfo {
}
