/*
 * UReport's core for the consoles: its own bean definitions (the exporters, builder, parser, renderer, report
 * providers and functions of ureport-core-context.xml, and the fonts of ureport-font-context.xml) and the
 * settings the consoles read.
 */
package org.zenritec.ureport;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;
import org.zenritec.autoconfigure.ureport.UReportProperties;

@Configuration(proxyBeanMethods = false)
@EnableConfigurationProperties(UReportProperties.class)
@ImportResource({"classpath:ureport-core-context.xml", "classpath:ureport-font-context.xml"})
public class UReport {
}
