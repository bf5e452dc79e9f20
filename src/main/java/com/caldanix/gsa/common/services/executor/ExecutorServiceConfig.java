package com.caldanix.gsa.common.services.executor;

import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.PlatformServiceDefinition;

/**
 * Config of the {@link ExecutorService}.
 */
public class ExecutorServiceConfig extends PlatformServiceConfig {

    /**
     * Creates the config.
     */
    public ExecutorServiceConfig() {
        super(ExecutorService.class, "Executor", "executor");
    }

    /**
     * Copies a config.
     *
     * @param config the config
     */
    public ExecutorServiceConfig(final PlatformServiceConfig config) {
        // Neither constructor adds state, because this config has no fields of its own.
        super(config);
    }

    /**
     * Creates the config from a config file's definition.
     *
     * @param definition the definition
     */
    public ExecutorServiceConfig(final PlatformServiceDefinition definition) {
        super(definition);
    }
}
