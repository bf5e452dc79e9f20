package com.caldanix.gsa.common.services.rest;

import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.PlatformServiceDefinition;

/**
 * Config of the {@link RestLauncherService}.
 */
public class RestLauncherServiceConfig extends PlatformServiceConfig {

    /**
     * Creates the config.
     */
    public RestLauncherServiceConfig() {
        // The service has no settings of its own; this sets only its class, title and log name.
        super(RestLauncherService.class, "REST Launcher", "rest-launcher");
    }

    /**
     * Copies a config.
     *
     * @param config the config
     */
    public RestLauncherServiceConfig(final PlatformServiceConfig config) {
        // Keeps whatever the given config holds; nothing REST-specific is added.
        super(config);
    }

    /**
     * Creates the config from a config file's definition.
     *
     * @param definition the definition
     */
    public RestLauncherServiceConfig(final PlatformServiceDefinition definition) {
        super(definition);
    }
}
