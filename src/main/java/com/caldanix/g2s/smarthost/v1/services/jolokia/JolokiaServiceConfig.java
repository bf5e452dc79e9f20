/*
 * Configuration for JolokiaService: the no-argument constructor binds it to that service class
 * with two fixed name strings, and the others build it from an existing config or definition.
 */
package com.caldanix.g2s.smarthost.v1.services.jolokia;

import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.PlatformServiceDefinition;

public final class JolokiaServiceConfig extends PlatformServiceConfig {

    public JolokiaServiceConfig() {
        super(JolokiaService.class, "Jolokia", "jolokai");
    }

    public JolokiaServiceConfig(PlatformServiceConfig config) {
          super(config);
    }

    public JolokiaServiceConfig(PlatformServiceDefinition platformServiceDefinition) {
        super(platformServiceDefinition);
    }

}
