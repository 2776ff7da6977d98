/*
 * Binding target for spring.webflux.multipart settings; all fields come from MultipartConfigInfo.
 */
package org.zenritec.autoconfigure.web;

import org.zenritec.core.web.config.MultipartConfigInfo;

public class ReactiveMultipartConfigProperties extends MultipartConfigInfo {
}
