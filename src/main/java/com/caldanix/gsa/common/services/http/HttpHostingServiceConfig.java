package com.caldanix.gsa.common.services.http;

import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.PlatformServiceDefinition;

/**
 * Config of the {@link HttpHostingService}.
 */
public class HttpHostingServiceConfig extends PlatformServiceConfig {

    /**
     * Creates the config.
     */
    public HttpHostingServiceConfig() {
        // Ties this config to HttpHostingService under the names "HTTP Hosting" and
        // "http-hosting". The service has no settings of its own.
        super(HttpHostingService.class, "HTTP Hosting", "http-hosting");
    }

    /**
     * Copies a config.
     *
     * @param config the config
     */
    public HttpHostingServiceConfig(final PlatformServiceConfig config) {
        // Copies only what the base config holds, since this class adds no fields.
        super(config);
    }

    /**
     * Creates the config from a config file's definition.
     *
     * @param definition the definition
     */
    public HttpHostingServiceConfig(final PlatformServiceDefinition definition) {
        // The service element carries no attributes of its own.
        super(definition);
    }
}
