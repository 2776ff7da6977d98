/*
 * Makes the rule or server list that a Ribbon client names in its properties
 * ({client}.ribbon.NFLoadBalancerRuleClassName, {client}.ribbon.NIWSServerListClassName).
 */
package org.zenritec.loadbalancer.ribbon;

import java.util.Map;

import com.netflix.client.IClientConfigAware;
import com.netflix.client.config.IClientConfig;
import com.netflix.loadbalancer.IRule;
import com.netflix.loadbalancer.ServerList;

import org.springframework.beans.BeanUtils;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.util.ClassUtils;

public class RibbonPropertiesFactory implements EnvironmentAware {

    private static final Map<Class<?>, String> CLASS_NAME_KEYS = Map.of(IRule.class, "NFLoadBalancerRuleClassName",
            ServerList.class, "NIWSServerListClassName");

    private Environment environment;

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    /**
     * The instance of the class that the client's properties name for the type, or null when they
     * name none.
     */
    public <T> T get(Class<T> type, IClientConfig config, String name) {
        String className = environment.getProperty(name + ".ribbon." + CLASS_NAME_KEYS.get(type));
        if (className == null) {
            return null;
        }
        T instance = type.cast(BeanUtils.instantiateClass(ClassUtils.resolveClassName(className, null)));
        if (instance instanceof IClientConfigAware) {
            ((IClientConfigAware) instance).initWithNiwsConfig(config);
        }
        return instance;
    }
}
