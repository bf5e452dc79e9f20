package com.caldanix.gsa.common.services.history;

import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.PlatformServiceDefinition;

/**
 * Config of the {@link HistoryService}.
 */
public class HistoryServiceConfig extends PlatformServiceConfig {

    /**
     * Creates the config.
     */
    public HistoryServiceConfig() {
        // Ties this config to HistoryService under the names "History" and "history".
        super(HistoryService.class, "History", "history");
    }

    /**
     * Creates the config from a config file's definition.
     *
     * @param definition the definition
     */
    public HistoryServiceConfig(final PlatformServiceDefinition definition) {
        // The service element carries no attributes of its own.
        super(definition);
    }
}
