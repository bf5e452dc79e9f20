/*
 * Configuration for the script-runner platform service, built from an existing platform config,
 * from a schema version and host id, or from a host id and a service definition.
 */
package com.caldanix.g2s.smarthost.v1.services.scriptrunner;

import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public final class ScriptRunnerServiceConfig extends G2sPlatformServiceConfig {

    public ScriptRunnerServiceConfig(final G2sPlatformServiceConfig config) throws Exception {
        // Any exception thrown by the superclass while copying the given config propagates to the
        // caller.
        super(config);
    }

    public ScriptRunnerServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Passes ScriptRunnerService as the service class, together with the names "Script Runner"
        // and "script-runner".
        super(schemaVersion, ScriptRunnerService.class, "Script Runner", "script-runner", hostId);
    }

    public ScriptRunnerServiceConfig(final HostId hostId, final G2sPlatformServiceDefinition platformServiceDefinition) {
        super(hostId, platformServiceDefinition);
    }

    @Override
    public String toString() {
        return "ScriptRunnerServiceConfig()";
    }
}
