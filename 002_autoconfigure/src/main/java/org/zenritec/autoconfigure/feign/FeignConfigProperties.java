/*
 * Bindable type for the "feign" prefix, with every field inherited from FeignConfigInfo.
 */
package org.zenritec.autoconfigure.feign;

import org.zenritec.feign.core.config.FeignConfigInfo;

public class FeignConfigProperties extends FeignConfigInfo {

    public FeignConfigProperties() {
    }

}
