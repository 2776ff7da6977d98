/*
 * Registers one RedissonClient bean per key found under the configured client map, when
 * spring.redisson.enabled is "true" and Redis is enabled. Spring calls setEnvironment on the
 * imported registrar before registerBeanDefinitions, so the map is bound first and then walked.
 * For each key a RedissonClientFactory bean and a client bean are registered, the client being
 * produced by the factory's createClient method and closed through shutdown when the context shuts
 * down.
 */
package org.zenritec.autoconfigure.redis;

import java.util.Collections;
import java.util.Map;

import org.redisson.api.RedissonClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotationMetadata;
import org.zenritec.autoconfigure.redis.condition.ConditionalOnRedisEnabled;
import org.zenritec.commons.constants.SystemPropertiesConstants;
import org.zenritec.redis.redisson.RedissonClientFactory;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;

@SpringBootConfiguration
@EnableConfigurationProperties(value = {RedissonClientsInfoProperties.class})
@Import(RedissonAutoConfiguration.RedisClientRegistrar.class)
@ConditionalOnProperty(name = "spring.redisson.enabled", havingValue = "true")
@ConditionalOnRedisEnabled
public class RedissonAutoConfiguration {

    private static Logger log = LoggerFactory.getLogger(RedissonAutoConfiguration.class);

    // Only this exact key, case included, receives the "redissonClient" alias below.
    private static final String DEFAULT_REDIS_NAME = "default";
    private static final String REDISSON_NAME = "redissonClient";
    private static final String REDISSON_NAME_SUFFIX = "RedissonClient";

    // Turns a configured key into a bean name: empty or "redissonClient" gives "redissonClient", a
    // name already ending in "RedissonClient" is kept, others get the suffix, so "order" becomes
    // "orderRedissonClient" and "default" becomes "defaultRedissonClient". Keys "order" and
    // "orderRedissonClient" map to the same name, so their registrations collide.
    private static String normalizeDataSourceName(String name) {
        if (StrUtil.isEmpty(name) || REDISSON_NAME.equals(name)) {
            return REDISSON_NAME;
        } else if (name.endsWith(REDISSON_NAME_SUFFIX)) {
            return name;
        } else {
            return name + REDISSON_NAME_SUFFIX;
        }
    }

    static class RedisClientRegistrar implements ImportBeanDefinitionRegistrar, EnvironmentAware {
        /**
         * Only the keys are used; values are bound as Object so that any nested settings under a
         * key still bind.
         */
        private Map<String, Object> clients;

        @Override
        public void setEnvironment(Environment environment) {
            // When nothing is configured under the prefix the map is empty and the registrar
            // registers no beans at all.
            clients = Binder.get(environment).bind(SystemPropertiesConstants.Zodiac.SPRING_REDISSON_CLIENTS,
                    Bindable.mapOf(String.class, Object.class)).orElse(Collections.emptyMap());

        }

        @Override
        public void registerBeanDefinitions(AnnotationMetadata annotationMetadata, BeanDefinitionRegistry registry) {
            clients.keySet().forEach(key -> {
                String clientBeanName = normalizeDataSourceName(key);
                // The factory receives the raw configured key, not the normalized bean name, e.g.
                // key "order" gives factory bean "orderRedissonClientFactory" built with "order".
                String factoryBeanName = clientBeanName + "Factory";
                BeanDefinitionBuilder factoryBuilder = BeanDefinitionBuilder
                        .genericBeanDefinition(RedissonClientFactory.class).addConstructorArgValue(key);
                registry.registerBeanDefinition(factoryBeanName, factoryBuilder.getBeanDefinition());

                // The client definition has no class to instantiate; Spring calls createClient on
                // the named factory bean, and shutdown releases the client's connections on
                // context close.
                BeanDefinitionBuilder clientBuilder = BeanDefinitionBuilder.genericBeanDefinition(RedissonClient.class)
                        .setFactoryMethodOnBean("createClient", factoryBeanName)
                        .setDestroyMethodName("shutdown");
                registry.registerBeanDefinition(clientBeanName, clientBuilder.getBeanDefinition());

                // the default client is also reachable as "redissonClient"
                if (DEFAULT_REDIS_NAME.equals(key)) {
                    registry.registerAlias(clientBeanName, REDISSON_NAME);
                }

                log.info("Load redisson client: {}", clientBeanName);
            });
        }
    }
}
