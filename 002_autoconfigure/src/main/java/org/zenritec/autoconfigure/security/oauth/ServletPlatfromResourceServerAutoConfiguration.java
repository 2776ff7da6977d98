/*
 * Makes ServletPlatfromResourceServerConfigurer an auto-configuration without adding anything, so
 * all behaviour is inherited. It applies in a servlet web application with Servlet and
 * DispatcherServlet present, when the JWT, OAuth and config conditions hold. The property
 * spring.security.oauth2.resource-server.enabled turns it off when set to anything but true, and
 * it stays on when the property is missing.
 */
package org.zenritec.autoconfigure.security.oauth;

import javax.servlet.Servlet;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.web.servlet.DispatcherServlet;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityConfigEnabled;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityJwtEnabled;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityOAuthEnabled;
import org.zenritec.security.oauth.config.ServletPlatfromResourceServerConfigurer;

/**
 * Unlike the authorization-server configuration, this one also requires the JWT condition.
 */
@SpringBootConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@ConditionalOnClass({Servlet.class, DispatcherServlet.class})
@ConditionalOnSecurityJwtEnabled
@ConditionalOnSecurityOAuthEnabled
@ConditionalOnSecurityConfigEnabled
@ConditionalOnProperty(name = "spring.security.oauth2.resource-server.enabled", havingValue = "true", matchIfMissing = true)
public class ServletPlatfromResourceServerAutoConfiguration extends ServletPlatfromResourceServerConfigurer {
}
