/*
 * Exposes the inherited RestTemplateJdkHttp2ClientConfig settings as a bindable bean type and adds
 * no members of its own.
 */
package org.springframework.boot.autoconfigure.web.client;

import org.springframework.web.client.config.RestTemplateJdkHttp2ClientConfig;

public class RestTemplateJdkHttp2ClientProperties extends RestTemplateJdkHttp2ClientConfig {
}
