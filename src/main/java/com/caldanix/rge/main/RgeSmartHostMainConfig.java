/*
 * Passes the main class, product name and environment name straight to CommonSmartHostMainConfig
 * and adds no state or behaviour of its own.
 */
package com.caldanix.rge.main;

import com.caldanix.g2s.smarthost.main.common.CommonSmartHostMainConfig;
import com.caldanix.g2s.smarthost.main.common.CommonSmartHostMainSkeleton;

public class RgeSmartHostMainConfig extends CommonSmartHostMainConfig {

    public RgeSmartHostMainConfig(final Class<? extends CommonSmartHostMainSkeleton<? extends CommonSmartHostMainConfig>> mainClass, final String productName, final String environmentalName) {
        super(mainClass, productName, environmentalName);
    }

}
