/*
 * Command handler that the algorithm registers. It accepts keep-alive requests and does nothing
 * with them, and it supplies an empty event subscription filter set.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsKeepAlive;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.utils.ClassUtil;

public class RgsDataModelCommandHandler extends HostAlgorithmCommandHandlerSkeleton<RgsDataModelAlgorithmConfig>
{
    public RgsDataModelCommandHandler(final RgsDataModelAlgorithm algorithm)
    {
        super(algorithm);
    }

    /**
     * This method is reached by reflection, so changing its name or parameter types can break that
     * lookup without any compile error.
     */
    @ClassUtil.InvokedByReflection
    public void communicationsKeepAlive(final CommunicationsDevice device, final G2sCommsManager commsManager,
        final CommunicationsKeepAlive request)
    {
        // Ignore KeepAlives for RGSScope.
    }

    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
    {
        // A new empty set is returned on every call, so callers never share one instance.
        return new EventSubscriptionFilterSet();
    }
}
