/*
 * Bindable SecurityConfigInfo subtype, giving this autoconfiguration its own bean type.
 */
package org.zenritec.autoconfigure.security;

import org.zenritec.security.config.SecurityConfigInfo;

public class SecurityConfigProperties extends SecurityConfigInfo {

    private static final long serialVersionUID = -221152566907149340L;
}
