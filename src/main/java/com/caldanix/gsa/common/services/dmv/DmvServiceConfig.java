package com.caldanix.gsa.common.services.dmv;

import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.PlatformServiceDefinition;

/**
 * Config of the {@link DmvService}.
 */
public class DmvServiceConfig extends PlatformServiceConfig {

    /**
     * Creates the config.
     */
    public DmvServiceConfig() {
        super(DmvService.class, "Data Model Viewer", "dmv");
    }

    /**
     * Copies a config.
     *
     * @param config the config
     */
    public DmvServiceConfig(final PlatformServiceConfig config) {
        // Neither constructor adds state, because this config has no fields of its own.
        super(config);
    }

    /**
     * Creates the config from a config file's definition.
     *
     * @param definition the definition
     */
    public DmvServiceConfig(final PlatformServiceDefinition definition) {
        super(definition);
    }
}
