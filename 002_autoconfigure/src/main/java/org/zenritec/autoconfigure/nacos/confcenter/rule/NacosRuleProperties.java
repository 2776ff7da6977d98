/*
 * Holds rule settings; it adds nothing to NacosRuleInfo except a fixed serialization id.
 */
package org.zenritec.autoconfigure.nacos.confcenter.rule;

import org.zenritec.nacos.client.confcenter.config.NacosRuleInfo;

/**
 * Route rule related configuration.
 *
 */
public class NacosRuleProperties extends NacosRuleInfo {

    private static final long serialVersionUID = 3917644537759519514L;
}
