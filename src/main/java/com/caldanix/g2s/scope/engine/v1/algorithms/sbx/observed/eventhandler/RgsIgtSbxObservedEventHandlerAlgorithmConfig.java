/*
 * Describes the RGS event handler algorithm to the host as a schema version, an algorithm class, a
 * display title, a logger title and a host id. The public two-argument constructor supplies the
 * fixed RGS class and titles. The other public constructor rebuilds from a generic
 * HostAlgorithmConfig, and the protected one lets subclasses pass their own values.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.eventhandler;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.eventhandler.IgtSbxObservedEventHandlerAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxObservedEventHandlerAlgorithmConfig
    extends IgtSbxObservedEventHandlerAlgorithmConfig
{
    /*************************************************************************
        CONSTRUCTION
     *************************************************************************/

    public RgsIgtSbxObservedEventHandlerAlgorithmConfig(
        final G2SSchemaVersion schemaVersion,
        final HostId hostId )
    {
        // This constructor calls super directly rather than chaining through this class's
        // protected constructor. The result is the same, because both end in the same superclass
        // constructor.
        super(
            schemaVersion,
            RgsIgtSbxObservedEventHandlerAlgorithm.class,
            "RGS IGT/SBX-Observed Event Handler",
            "rgs-sbx-obs-event-handler",
            hostId );
    }

    public RgsIgtSbxObservedEventHandlerAlgorithmConfig(
        final HostAlgorithmConfig config )
        throws HostAlgorithmConfigException
    {
        // Conversion from the generic config is left to the superclass and may throw
        // HostAlgorithmConfigException.
        super( config );
    }

    protected RgsIgtSbxObservedEventHandlerAlgorithmConfig(
        final G2SSchemaVersion schemaVersion,
        final Class<? extends RgsIgtSbxObservedEventHandlerAlgorithm> algorithmClass,
        final String title,
        final String loggerTitle,
        final HostId hostId )
    {
        // The bound limits algorithmClass to RgsIgtSbxObservedEventHandlerAlgorithm, which is
        // final.
        super( schemaVersion, algorithmClass, title, loggerTitle, hostId );
    }
}
