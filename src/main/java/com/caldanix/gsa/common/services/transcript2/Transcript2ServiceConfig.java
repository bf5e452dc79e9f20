package com.caldanix.gsa.common.services.transcript2;

import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * Config of the {@link Transcript2Service}: whether it starts the transcript engine, and the
 * engine's config.
 */
public class Transcript2ServiceConfig extends G2sPlatformServiceConfig {

    /**
     * Final, so init() and shutdown() always read the same value: an engine never started is never
     * shut down.
     */
    private final boolean enabled;

    private final Transcript2EngineConfig engineConfig;

    /**
     * Creates the config.
     *
     * @param schemaVersion the G2S schema version
     * @param hostId the host
     * @param enabled true to start the engine
     * @param engineConfig the engine's config
     */
    public Transcript2ServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final boolean enabled,
            final Transcript2EngineConfig engineConfig) {
        super(schemaVersion, Transcript2Service.class, "Transcript 2", "transcript2", hostId);
        this.enabled = enabled;
        // Not checked for null; the service passes it to the engine only when enabled is true.
        this.engineConfig = engineConfig;
    }

    /**
     * Tells whether the service starts the engine.
     *
     * @return the setting
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Gets the engine's config.
     *
     * @return the config
     */
    public Transcript2EngineConfig getEngineConfig() {
        return this.engineConfig;
    }
}
