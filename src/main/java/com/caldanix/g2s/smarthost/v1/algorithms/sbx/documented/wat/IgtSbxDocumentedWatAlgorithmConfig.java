/*
 * Builds the configuration for the documented WAT algorithm from a schema version, an algorithm
 * class, a display title, a logger title and a host. The public short constructor fixes the class
 * to IgtSbxDocumentedWatAlgorithm and the titles to fixed strings. The protected one lets
 * subclasses supply their own class and titles, and the remaining constructor rebuilds from a
 * generic HostAlgorithmConfig.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.wat;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.watserver.WatAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxDocumentedWatAlgorithmConfig extends WatAlgorithmConfig
{
    //	------------------------------------------------
    //	INITIALISATION
    //	------------------------------------------------

    public IgtSbxDocumentedWatAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId)
    {
        // Passing the class here lets it be used to pick which algorithm to instantiate; the
        // protected constructor's parameter type limits it to IgtSbxDocumentedWatAlgorithm or a
        // subclass.
        this(
                schemaVersion,
                IgtSbxDocumentedWatAlgorithm.class,
                "IGT SBX Documented WAT",
                "sbx-doc-wat",
                hostId);
    }

    public IgtSbxDocumentedWatAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException
    {
        // Any HostAlgorithmConfigException raised while WatAlgorithmConfig reads the generic
        // config propagates to the caller.
        super(config);
    }

    protected IgtSbxDocumentedWatAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class<? extends IgtSbxDocumentedWatAlgorithm> algorithmClass,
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
