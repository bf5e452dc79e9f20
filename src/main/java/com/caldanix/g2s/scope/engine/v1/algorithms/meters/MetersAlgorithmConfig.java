/*
 * Builds the meters algorithm's configuration in one of three ways: from a schema version and host
 * id, from an existing host algorithm config, or from a host id plus an EGM algorithm definition;
 * each constructor defers to the parent.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.meters;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class MetersAlgorithmConfig
    extends com.caldanix.g2s.smarthost.v1.algorithms.meters.MetersAlgorithmConfig {

    public MetersAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Sets MetersAlgorithm as the class to build and passes the fixed strings "RGS Meters" and
        // "meters".
        super(schemaVersion, MetersAlgorithm.class, "RGS Meters", "meters", hostId);
    }

    public MetersAlgorithmConfig(final HostAlgorithmConfig config)
        throws HostAlgorithmConfigException {
        super(config);
    }

    public MetersAlgorithmConfig(final HostId hostId, final AlgorithmDefinition egmDefinition)
        throws HostAlgorithmConfigException {
        super(hostId, egmDefinition);
    }
}
