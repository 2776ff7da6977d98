/*
 * Resource loading settings, bound from the spring.resource prefix.
 */
package org.zenritec.autoconfigure.resource;

import org.zenritec.sdk.toolkit.resource.config.ResourceLoadingInfo;

public class ResourceLoadingProperties extends ResourceLoadingInfo {

}
