/*
 * ID reader configuration. It fixes the algorithm class, display title and logger title, or copies
 * an existing host configuration, which can throw.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.idreader;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public final class IdReaderAlgorithmConfig extends com.caldanix.g2s.smarthost.v1.algorithms.idreader.IdReaderAlgorithmConfig {

	public IdReaderAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final boolean createPlayerOnUnknownId) {
		// createPlayerOnUnknownId is passed to the parent without change.
		super(schemaVersion, IdReaderAlgorithm.class, "RGS ID Reader", "id-reader", hostId, createPlayerOnUnknownId);
	}

	public IdReaderAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
		super(config);
	}
}
