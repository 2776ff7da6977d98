/*
 * Binding target for platform.api.crypto settings; all fields come from PlatformApiCryptoInfo.
 */
package org.zenritec.autoconfigure.web;

import org.zenritec.core.web.remote.crypto.config.PlatformApiCryptoInfo;

public class PlatformApiCryptoProperties extends PlatformApiCryptoInfo {
}
