/*
 * Builds the config that selects RgsIgtSbxObservedNoteAcceptorAlgorithm and adds a highPerformance
 * flag to the schema version and host id. The constructors chain from two arguments to three and
 * then to the protected full form, which hands everything to the superclass. A generic
 * HostAlgorithmConfig can also be converted directly.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.noteacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.noteacceptor.IgtSbxObservedNoteAcceptorAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxObservedNoteAcceptorAlgorithmConfig
        extends IgtSbxObservedNoteAcceptorAlgorithmConfig
{
    public RgsIgtSbxObservedNoteAcceptorAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final HostId hostId
    )
    {
        // Leaving out the flag means highPerformance is false.
        this( schemaVersion, hostId, false );
    }

    public RgsIgtSbxObservedNoteAcceptorAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final HostId hostId,
            final boolean highPerformance
    )
    {
        // Fixes the display and logger titles, so callers choose only the schema version, host and
        // flag.
        this(
                schemaVersion,
                RgsIgtSbxObservedNoteAcceptorAlgorithm.class,
                "RGS IGT/SBX-Observed Note Acceptor",
                "rgs-sbx-obs-note-acceptor",
                hostId,
                highPerformance
        );
    }

    public RgsIgtSbxObservedNoteAcceptorAlgorithmConfig( final HostAlgorithmConfig config )
    throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        // Conversion errors surface as HostAlgorithmConfigException from the superclass.
        super( config );
    }

    protected RgsIgtSbxObservedNoteAcceptorAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class< ? extends RgsIgtSbxObservedNoteAcceptorAlgorithm > algorithmClass,
            final String title,
            final String loggerTitle,
            final HostId hostId,
            final boolean highPerformance
    )
    {
        super(
                schemaVersion,
                algorithmClass,
                title,
                loggerTitle,
                hostId,
                highPerformance
        );
    }
}
