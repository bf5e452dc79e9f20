/*
 * Builds the config that selects RgsIgtSbxObservedIdReaderAlgorithm and carries a
 * createPlayerOnUnknownId flag alongside the schema version and host id. A config comes either
 * from the public constructor, which fixes the title and logger title, or from a generic
 * HostAlgorithmConfig. Both paths end in the superclass.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.idreader;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.idreader.IgtSbxObservedIdReaderAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public final class RgsIgtSbxObservedIdReaderAlgorithmConfig
        extends IgtSbxObservedIdReaderAlgorithmConfig
{
    public RgsIgtSbxObservedIdReaderAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final HostId hostId,
            final boolean createPlayerOnUnknownId
    )
    {
        // Passes createPlayerOnUnknownId through unchanged. The logger title is "sbx-id-reader"
        // and does not follow the "rgs-sbx-obs-" pattern of the other configs.
        this(
                schemaVersion,
                RgsIgtSbxObservedIdReaderAlgorithm.class,
                "RGS IGT/SBX-Observed ID Reader",
                "sbx-id-reader",
                hostId,
                createPlayerOnUnknownId
        );
    }

    public RgsIgtSbxObservedIdReaderAlgorithmConfig(
            final HostAlgorithmConfig config
    ) throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        super( config );
    }

    /**
     * This constructor is protected, but the class is final, so only the constructor above can
     * reach it. Its class bound admits just RgsIgtSbxObservedIdReaderAlgorithm, which is itself
     * final.
     */
    protected RgsIgtSbxObservedIdReaderAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class< ? extends RgsIgtSbxObservedIdReaderAlgorithm > algorithmConfig,
            final String title,
            final String loggerTitle,
            final HostId hostId,
            final boolean createPlayerOnUnknownId
    )
    {
        super(
                schemaVersion,
                algorithmConfig,
                title,
                loggerTitle,
                hostId,
                createPlayerOnUnknownId
        );
    }
}
