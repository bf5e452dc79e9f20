/*
 * Config for the player algorithm. The schema-version constructor fixes PlayerAlgorithm as the
 * class along with two name strings. The other builds from an existing HostAlgorithmConfig and may
 * throw HostAlgorithmConfigException.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.player;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class PlayerAlgorithmConfig extends com.caldanix.g2s.smarthost.v1.algorithms.player.PlayerAlgorithmConfig
{
    public PlayerAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId)
    {
        super(schemaVersion, PlayerAlgorithm.class, "RGS Player", "player", hostId);
    }

    public PlayerAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException
    {
        super(config);
    }
}
