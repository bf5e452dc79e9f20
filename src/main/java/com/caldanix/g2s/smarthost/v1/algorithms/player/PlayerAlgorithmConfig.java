/*
 * Configuration for the player algorithm, built from a schema version and host id or copied from a
 * generic host algorithm config. Shorter constructors chain to the five-argument one, adding the
 * algorithm class and the titles "Player" and "player".
 */
package com.caldanix.g2s.smarthost.v1.algorithms.player;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public class PlayerAlgorithmConfig
        extends HostAlgorithmConfig
{
    public PlayerAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                 final HostId hostId)
    {
        this(schemaVersion, PlayerAlgorithm.class, hostId);
    }

    /**
     * Copy constructor for reflective creation; HostAlgorithmConfigException from the base
     * constructor passes through unchanged.
     */
    @ClassUtil.NewInstanceConstructor
    public PlayerAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException
    {
        super(config);
    }

    /**
     * Lets a subclass of the player algorithm supply its own class while keeping the default
     * titles.
     */
    protected PlayerAlgorithmConfig(final G2SSchemaVersion g2sSchemaVersion,
                                    final Class<? extends PlayerAlgorithm> algorithmClass,
                                    final HostId hostId)
    {
        this(g2sSchemaVersion, algorithmClass, "Player", "player", hostId);
    }

    protected PlayerAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                    final Class<? extends PlayerAlgorithm> algorithmClass,
                                    final String title, final String loggerTitle,
                                    final HostId hostId)
    {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
