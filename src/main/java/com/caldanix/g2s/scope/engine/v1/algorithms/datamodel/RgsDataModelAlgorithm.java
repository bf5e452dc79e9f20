/*
 * Wires a data model updater into the host algorithm framework and keeps it fed. On construction
 * the algorithm registers itself as a comms channel listener on the EGM's comms manager and builds
 * its updater. Commands given to post, and calls to register or unregister event snapshots, are
 * forwarded unchanged to that one updater. The updater reaches devices through a small adapter
 * that forwards each lookup to the EGM. Shutdown removes the listener before the superclass shuts
 * down.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.datamodel.DataModelUpdaterSkeleton;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.EventToWaitFor;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.util.Collection;

import uber.prime.utils.ClassUtil;

public class RgsDataModelAlgorithm extends HostAlgorithm<RgsDataModelAlgorithmConfig> implements G2sCommsManager.CommsChannelListener
{
    private final DataModelUpdaterSkeleton dataModelUpdater;

    @ClassUtil.NewInstanceConstructor
    public RgsDataModelAlgorithm(final RgsDataModelAlgorithmConfig config, final CoreSmartHostEgm egm)
    {
        super(config, egm);
        // This registration is undone in shutdown, so the two calls must stay paired or the comms
        // manager keeps a reference to a stopped algorithm.
        getEgm().getCommsManager().addListener(this);
        // getDataModelUpdater is protected and is called from the constructor, so a subclass
        // override runs before that subclass's own fields are initialised.
        this.dataModelUpdater = this.getDataModelUpdater(egm);
    }

    public BusinessLogic<RgsDataModelAlgorithmConfig> getBusinessLogicMain()
    {
        return null;
    }

    public boolean initAlgorithm()
    {
        return true;
    }

    public void post(final AbstractG2SCommand command)
    {
        this.dataModelUpdater.update(command);
    }

    public void registerEventSnapshot(final boolean compare, final String startingSnapshot,
        final Collection<EventToWaitFor> events)
    {
        this.dataModelUpdater.registerEventSnapshot(compare, startingSnapshot, events);
    }

    @Override
    public void shutdown(final long timeout)
    {
        // Removing the listener first stops comms callbacks from reaching this algorithm while the
        // superclass tears down.
        getEgm().getCommsManager().removeListener(this);
        super.shutdown(timeout);
    }

    @Override
    public String toString()
    {
        return "RgsDataModelAlgorithm( " + super.toString() + " )";
    }

    public void unregisterEventSnapshot()
    {
        this.dataModelUpdater.unregisterEventSnapshot();
    }

    protected DataModelUpdaterSkeleton getDataModelUpdater(final CoreSmartHostEgm egm)
    {
        // The updater never talks to the EGM's device registry directly; every device lookup goes
        // through this adapter.
        final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder = new DispatcherDeviceSourceImpl(egm);
        return new RgsDataModelUpdater(egm, deviceHolder);
    }

    protected void registerCommandHandlers()
    {
        // The handler is given this algorithm, so the handler and the updater act for the same
        // EGM.
        this.registerCommandHandler(new RgsDataModelCommandHandler(this));
    }

    /**
     * Adapts the EGM to the dispatcher's device source type by forwarding every lookup method to
     * the matching EGM method with the same arguments.
     */
    private static class DispatcherDeviceSourceImpl extends G2sCommandDispatcher.DispatcherDeviceSourceSkeleton
    {
        private final CoreSmartHostEgm egm;

        DispatcherDeviceSourceImpl(final CoreSmartHostEgm egm)
        {
            this.egm = egm;
        }

        public Collection<AbstractDevice> getAllDevices(final G2sDeviceIdentifier filter)
        {
            return this.egm.getAllDevices(filter);
        }

        public AbstractDevice getDevice(final G2sDeviceIdentifier deviceIdentifier)
        {
            return this.egm.getDevice(deviceIdentifier);
        }

        public AbstractDevice getDevice(final G2sDeviceIdentifier deviceIdentifier, final boolean isNullOk)
        {
            return this.egm.getDevice(deviceIdentifier, isNullOk);
        }

        public boolean isDeviceKnown(final G2sDeviceIdentifier deviceIdentifier)
        {
            return this.egm.isDeviceKnown(deviceIdentifier);
        }
    }
}
