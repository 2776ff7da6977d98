/*
 * The context configurer of a servlet application, which also makes the contract that reads the
 * consumer interfaces' Spring MVC annotations, converting their arguments by Spring MVC's conversion
 * service.
 */
package org.zenritec.feign.core.config;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.support.DefaultConversionService;
import org.zenritec.feign.core.annotation.mvc.SpringMvcContract;

public class ServletFeignContextConfigurer extends ReactiveFeignContextConfigurer {

    public SpringMvcContract springMvcContract(ObjectProvider<ConversionService> conversionService) {
        return new SpringMvcContract(conversionService.getIfAvailable(DefaultConversionService::getSharedInstance));
    }
}
