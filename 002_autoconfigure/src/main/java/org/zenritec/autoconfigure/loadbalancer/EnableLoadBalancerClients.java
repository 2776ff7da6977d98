/*
 * Registers the load balancer client specification that gives each service's load balancer
 * context the default configuration.
 */
package org.zenritec.autoconfigure.loadbalancer;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;
import org.zenritec.core.loadbalancer.annotation.AppLoadBalancerClientSpecification;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import(EnableLoadBalancerClients.Registrar.class)
public @interface EnableLoadBalancerClients {

    /**
     * Configuration classes handed to the specification; when the attribute is left out, the list
     * holds only AppLoadBalancerBootstrapConfiguration.
     */
    Class<?>[] defaultConfiguration() default AppLoadBalancerBootstrapConfiguration.class;

    class Registrar implements ImportBeanDefinitionRegistrar {

        @Override
        public void registerBeanDefinitions(AnnotationMetadata metadata, BeanDefinitionRegistry registry) {
            Map<String, Object> attributes = metadata.getAnnotationAttributes(EnableLoadBalancerClients.class.getName());
            // The specification's name is the importing class's fully qualified name behind a
            // default. prefix, e.g. com.example.App gives default.com.example.App.
            String name = "default." + metadata.getClassName();
            // The bean name appends .AppLoadBalancerClientSpecification to that name, so each
            // importing class gets its own bean; the constructor takes the name first and the
            // class array second.
            registry.registerBeanDefinition(name + ".AppLoadBalancerClientSpecification",
                    BeanDefinitionBuilder.genericBeanDefinition(AppLoadBalancerClientSpecification.class)
                        .addConstructorArgValue(name).addConstructorArgValue(attributes.get("defaultConfiguration"))
                        .getBeanDefinition());
        }
    }
}
