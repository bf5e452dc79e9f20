/*
 * Configuration for the SBX observed event-handler algorithm. The public schema/host constructor
 * fixes the algorithm class and titles. Another constructor copies from a generic host algorithm
 * config, and the protected one passes every field through so subclasses can supply their own
 * class and titles.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.eventhandler;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.eventhandler.EventHandlerAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxObservedEventHandlerAlgorithmConfig extends EventHandlerAlgorithmConfig
{
    public IgtSbxObservedEventHandlerAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId)
    {
        // Routes through the protected constructor so subclasses and this class share one path to
        // the parent.
        this(schemaVersion, IgtSbxObservedEventHandlerAlgorithm.class, "IGT SBX Observed Event Handler", "sbx-obs-event-handler", hostId);
    }

    public IgtSbxObservedEventHandlerAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        // The parent may throw HostAlgorithmConfigException when the generic config cannot be
        // used.
        super(config);
    }

    /**
     * The bound limits the class to IgtSbxObservedEventHandlerAlgorithm or its subclasses.
     */
    protected IgtSbxObservedEventHandlerAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends IgtSbxObservedEventHandlerAlgorithm> algorithmClass,
        final String title, final String loggerTitle, final HostId hostId)
    {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
