/*
 * Settings of the platform authorization bound under platform.authorization.
 */
package org.zenritec.authorization.api.config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.zenritec.authorization.api.token.AllopatricLoginMode;

public class PlatformAuthorizationInfo {

    private final UserToken userToken = new UserToken();

    private final DataAccess dataAccess = new DataAccess();

    private final TwoFactor twoFactor = new TwoFactor();

    public UserToken getUserToken() {
        return userToken;
    }

    public DataAccess getDataAccess() {
        return dataAccess;
    }

    public TwoFactor getTwoFactor() {
        return twoFactor;
    }

    public static class UserToken {

        // What a second sign-in of a signed-in user does, for token types with no mode of their own.
        private AllopatricLoginMode defaultAllopatricLoginMode = AllopatricLoginMode.ALLOW;

        // The mode of each token type.
        private Map<String, AllopatricLoginMode> allopatricLoginModes = new LinkedHashMap<>();

        public AllopatricLoginMode getDefaultAllopatricLoginMode() {
            return defaultAllopatricLoginMode;
        }

        public void setDefaultAllopatricLoginMode(AllopatricLoginMode defaultAllopatricLoginMode) {
            this.defaultAllopatricLoginMode = defaultAllopatricLoginMode;
        }

        public Map<String, AllopatricLoginMode> getAllopatricLoginModes() {
            return allopatricLoginModes;
        }

        public void setAllopatricLoginModes(Map<String, AllopatricLoginMode> allopatricLoginModes) {
            this.allopatricLoginModes = allopatricLoginModes;
        }
    }

    public static class DataAccess {

        // The data access types that the default converter turns into configs; every type when unset.
        private Set<String> defaultSupportConvert;

        public Set<String> getDefaultSupportConvert() {
            return defaultSupportConvert;
        }

        public void setDefaultSupportConvert(Set<String> defaultSupportConvert) {
            this.defaultSupportConvert = defaultSupportConvert;
        }
    }

    public static class TwoFactor {

        // The provider that validates codes when none is named.
        private String defaultProvider;

        public String getDefaultProvider() {
            return defaultProvider;
        }

        public void setDefaultProvider(String defaultProvider) {
            this.defaultProvider = defaultProvider;
        }
    }
}
