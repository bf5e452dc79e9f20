/*
 * Builds the configuration for the observed bonus algorithm from a schema version, an algorithm
 * class, a display title, a logger title and a host. The public short constructor fixes the class
 * to IgtSbxObservedBonusAlgorithm and the titles to fixed strings. The protected one lets
 * subclasses choose class and titles, and the remaining constructor rebuilds from a generic
 * HostAlgorithmConfig.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxObservedBonusAlgorithmConfig extends BonusAlgorithmConfig
{
    //	------------------------------------------------
    //	INITIALISATION
    //	------------------------------------------------

    public IgtSbxObservedBonusAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId)
    {
        // The class given here lets it be used to pick which algorithm to instantiate; the
        // protected constructor's parameter type limits it to IgtSbxObservedBonusAlgorithm or a
        // subclass.
        this(
                schemaVersion,
                IgtSbxObservedBonusAlgorithm.class,
                "IGT SBX Observed Bonus",
                "sbx-obs-bonus",
                hostId);
    }

    public IgtSbxObservedBonusAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException
    {
        // Any HostAlgorithmConfigException raised while BonusAlgorithmConfig reads the generic
        // config propagates to the caller.
        super(config);
    }

    protected IgtSbxObservedBonusAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class<? extends IgtSbxObservedBonusAlgorithm> algorithmClass,
            final String title,
            final String loggerTitle,
            final HostId hostId)
    {
        super(
                schemaVersion,
                algorithmClass,
                title,
                loggerTitle,
                hostId);
    }
}
