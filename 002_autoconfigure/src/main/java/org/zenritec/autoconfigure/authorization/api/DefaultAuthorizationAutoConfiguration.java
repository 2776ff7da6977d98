/*
 * Wires the default authorization beans when Authentication is on the classpath. Settings under
 * platform.authorization feed the token manager, the data access config builder factory and the
 * two-factor validator manager. The user token manager and an authentication manager are combined
 * into token-based suppliers, which are also registered with static holders. The data access
 * factory backs the authentication builder factory, which a message converter uses to turn JSON
 * bytes into Authentication objects.
 */
package org.zenritec.autoconfigure.authorization.api;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Bean;
import org.zenritec.authorization.api.Authentication;
import org.zenritec.authorization.api.AuthenticationHolder;
import org.zenritec.authorization.api.AuthenticationManager;
import org.zenritec.authorization.api.ReactiveAuthenticationHolder;
import org.zenritec.authorization.api.ReactiveAuthenticationManager;
import org.zenritec.authorization.api.ReactiveAuthenticationManagerProvider;
import org.zenritec.authorization.api.builder.AuthenticationBuilderFactory;
import org.zenritec.authorization.api.builder.DataAccessConfigBuilderFactory;
import org.zenritec.authorization.api.simple.CompositeReactiveAuthenticationManager;
import org.zenritec.authorization.api.simple.builder.DataAccessConfigConverter;
import org.zenritec.authorization.api.simple.builder.SimpleAuthenticationBuilderFactory;
import org.zenritec.authorization.api.simple.builder.SimpleDataAccessConfigBuilderFactory;
import org.zenritec.authorization.api.token.DefaultUserTokenManager;
import org.zenritec.authorization.api.token.ThirdPartAuthenticationManager;
import org.zenritec.authorization.api.token.ThirdPartReactiveAuthenticationManager;
import org.zenritec.authorization.api.token.UserTokenAuthenticationSupplier;
import org.zenritec.authorization.api.token.UserTokenManager;
import org.zenritec.authorization.api.token.UserTokenReactiveAuthenticationSupplier;
import org.zenritec.authorization.api.twofactor.TwoFactorValidatorManager;
import org.zenritec.authorization.api.twofactor.defaults.DefaultTwoFactorValidatorManager;
import org.zenritec.commons.convert.CustomMessageConverter;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;

@SpringBootConfiguration
@ConditionalOnClass(Authentication.class)
public class DefaultAuthorizationAutoConfiguration {

    /**
     * Converters gathered at construction and later added to the data access config builder
     * factory; the list is empty when no converter beans exist.
     */
    private List<DataAccessConfigConverter> dataAccessConfigConverters;

    public DefaultAuthorizationAutoConfiguration(ObjectProvider<DataAccessConfigConverter> dataAccessConfigConverterProvider) {
        dataAccessConfigConverters = dataAccessConfigConverterProvider.stream().collect(Collectors.toList());
    }

    /**
     * This bean has no missing-bean condition, so it is registered whenever this configuration
     * applies.
     */
    @Bean
    @ConfigurationProperties(prefix = "platform.authorization", ignoreInvalidFields = true)
    protected PlatformAuthorizationProperties platformAuthorizationProperties() {
        return new PlatformAuthorizationProperties();
    }

    @Bean
    @ConditionalOnMissingBean(UserTokenManager.class)
    protected UserTokenManager userTokenManager(ApplicationEventPublisher eventPublisher,
            PlatformAuthorizationProperties platformAuthorizationProperties) {
        DefaultUserTokenManager manager = new DefaultUserTokenManager(eventPublisher);
        // The setters chain on the same manager; both values come from the userToken section,
        // which must be non-null here.
        manager.setDefaultAllopatricLoginMode(platformAuthorizationProperties.getUserToken().getDefaultAllopatricLoginMode())
                .setAllopatricLoginModes(platformAuthorizationProperties.getUserToken().getAllopatricLoginModes());
        return manager;
    }

    @Bean
    @ConditionalOnMissingBean
    protected ReactiveAuthenticationManager reactiveAuthenticationManager(ObjectProvider<ReactiveAuthenticationManagerProvider> ManagerProviderObjectProvider) {
        // Combines every ReactiveAuthenticationManagerProvider bean into one composite; with none
        // present, the composite gets an empty list.
        return new CompositeReactiveAuthenticationManager(ManagerProviderObjectProvider.stream().collect(Collectors.toList()));
    }

    /**
     * Registered only when a ReactiveAuthenticationManager bean is present; third-party reactive
     * managers are collected into a list when the supplier is created.
     */
    @Bean
    @ConditionalOnBean(ReactiveAuthenticationManager.class)
    protected UserTokenReactiveAuthenticationSupplier userTokenReactiveAuthenticationSupplier(UserTokenManager userTokenManager,
            ReactiveAuthenticationManager authenticationManager,
            ObjectProvider<ThirdPartReactiveAuthenticationManager> thirdPartAuthenticationManagerProvider) {
        UserTokenReactiveAuthenticationSupplier supplier = new UserTokenReactiveAuthenticationSupplier(userTokenManager,
                authenticationManager,
                thirdPartAuthenticationManagerProvider.stream().collect(Collectors.toList()));
        // Adds the supplier to the static holder as well as returning it as a bean, so each call
        // adds one more supplier there.
        ReactiveAuthenticationHolder.addSupplier(supplier);
        return supplier;
    }

    /**
     * The blocking counterpart requires an AuthenticationManager bean, which this configuration
     * never defines itself.
     */
    @Bean
    @ConditionalOnBean(AuthenticationManager.class)
    protected UserTokenAuthenticationSupplier userTokenAuthenticationSupplier(UserTokenManager userTokenManager,
            AuthenticationManager authenticationManager,
            ObjectProvider<ThirdPartAuthenticationManager> thirdPartAuthenticationManagerProvider) {
        UserTokenAuthenticationSupplier supplier = new UserTokenAuthenticationSupplier(userTokenManager,
                authenticationManager,
                thirdPartAuthenticationManagerProvider.stream().collect(Collectors.toList()));
        AuthenticationHolder.addSupplier(supplier);
        return supplier;
    }

    /**
     * The missing-bean check targets the DataAccessConfigBuilderFactory interface, so any custom
     * implementation suppresses this default.
     */
    @Bean
    @ConditionalOnMissingBean(DataAccessConfigBuilderFactory.class)
    protected SimpleDataAccessConfigBuilderFactory dataAccessConfigBuilderFactory(PlatformAuthorizationProperties authorizationProperties) {
        SimpleDataAccessConfigBuilderFactory factory = new SimpleDataAccessConfigBuilderFactory();
        // The default convert setting is applied only when the configured collection is non-empty;
        // an empty one leaves the factory's own default.
        if (CollUtil.isNotEmptyColl(authorizationProperties.getDataAccess().getDefaultSupportConvert())) {
            factory.setDefaultSupportConvert(authorizationProperties.getDataAccess().getDefaultSupportConvert());
        }
        if (null != dataAccessConfigConverters) {
            // Each converter is added in the order the provider streamed them.
            dataAccessConfigConverters.forEach(factory::addConvert);
        }
        return factory;
    }

    @Bean
    @ConditionalOnMissingBean(TwoFactorValidatorManager.class)
    protected DefaultTwoFactorValidatorManager defaultTwoFactorValidatorManager(PlatformAuthorizationProperties authorizationProperties) {
        // The default provider comes from the twoFactor section; the setter's returned manager
        // becomes the bean.
        return new DefaultTwoFactorValidatorManager().setDefaultProvider(authorizationProperties.getTwoFactor().getDefaultProvider());
    }

    @Bean
    @ConditionalOnMissingBean(AuthenticationBuilderFactory.class)
    protected AuthenticationBuilderFactory authenticationBuilderFactory(DataAccessConfigBuilderFactory dataAccessConfigBuilderFactory) {
        return new SimpleAuthenticationBuilderFactory(dataAccessConfigBuilderFactory);
    }

    /**
     * Always registered; lets message conversion build Authentication objects through the
     * authentication builder factory.
     */
    @Bean
    protected CustomMessageConverter authenticationCustomMessageConverter(AuthenticationBuilderFactory factory) {
        return new CustomMessageConverter() {
            @Override
            public boolean support(Class clazz) {
                // Matches only the exact Authentication class, not subtypes or implementations.
                return clazz == Authentication.class;
            }

            @Override
            public Object convert(Class clazz, byte[] message) {
                // Decodes the bytes with the platform default charset, so non-ASCII JSON depends
                // on the JVM encoding.
                String json = new String(message);
                return factory.create().json(json).build();
            }
        };
    }

}
