/*
 * Binding target for platform.authorization settings, with all fields inherited from
 * PlatformAuthorizationInfo.
 */
package org.zenritec.autoconfigure.authorization.api;

import org.zenritec.authorization.api.config.PlatformAuthorizationInfo;

public class PlatformAuthorizationProperties extends PlatformAuthorizationInfo {
}
