/*
 * Turns on the config center client: the content of the configured configs follows the server's
 * changes in the Environment (NacosClientContext).
 */
package org.zenritec.nacos.client.context.annotation.config;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;
import org.zenritec.nacos.client.context.NacosClientContext;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import(NacosClientContext.class)
public @interface EnableNacosConfigClient {
}
