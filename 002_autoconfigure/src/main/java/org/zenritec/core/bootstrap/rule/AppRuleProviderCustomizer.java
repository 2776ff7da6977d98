/*
 * Hands the rules of a rule provider, as text, to a consumer: the rules known now, then each change.
 */
package org.zenritec.core.bootstrap.rule;

import java.util.function.Consumer;

@FunctionalInterface
public interface AppRuleProviderCustomizer {

    void customize(Consumer<String> rules);
}
