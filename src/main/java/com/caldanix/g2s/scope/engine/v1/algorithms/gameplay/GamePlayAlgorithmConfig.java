/*
 * Configuration for the RGS game play algorithm. Unlike the other configs here, its explicit
 * constructor also takes a highPerformance flag, which is passed unchanged to the base config
 * along with GamePlayAlgorithm and fixed name strings.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.gameplay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class GamePlayAlgorithmConfig extends
		com.caldanix.g2s.smarthost.v1.algorithms.gameplay.GamePlayAlgorithmConfig {

	public GamePlayAlgorithmConfig(G2SSchemaVersion schemaVersion,
										   HostId hostId,
										   boolean highPerformance) {
		super(schemaVersion,
				GamePlayAlgorithm.class,
				"RGS Game Play",
				"game-play",
				hostId,
				highPerformance);
	}

	public GamePlayAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfigException {
		super(config);
	}
}
