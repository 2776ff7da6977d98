/*
 * Chooses among the application's TwoFactorValidatorProvider beans by name.
 */
package org.zenritec.authorization.api.twofactor.defaults;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.zenritec.authorization.api.twofactor.TwoFactorValidatorManager;
import org.zenritec.authorization.api.twofactor.TwoFactorValidatorProvider;

public class DefaultTwoFactorValidatorManager implements TwoFactorValidatorManager, ApplicationContextAware {

    /**
     * Stays null unless set; then getProvider(null) finds nothing and returns null, because
     * equals(null) is false for every provider name.
     */
    private String defaultProvider;

    private ApplicationContext applicationContext;

    public DefaultTwoFactorValidatorManager setDefaultProvider(String defaultProvider) {
        this.defaultProvider = defaultProvider;
        return this;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        // Spring calls this before getProvider can work; a call made earlier would fail on the
        // null context.
        this.applicationContext = applicationContext;
    }

    @Override
    public TwoFactorValidatorProvider getProvider(String provider) {
        String name = null == provider ? defaultProvider : provider;
        // The beans are fetched on every call rather than cached. When two providers report the
        // same name, whichever the bean map yields first wins.
        return applicationContext.getBeansOfType(TwoFactorValidatorProvider.class).values().stream()
                                 .filter(candidate -> candidate.getProvider().equals(name)).findFirst().orElse(null);
    }
}
