/*
 * Keeps the host's data model in step with what the EGM sends. Every command posted to the
 * algorithm goes to a data model updater, which finds devices through the EGM. The algorithm
 * registers as a comms channel listener when built and removes itself on shutdown before the base
 * shutdown runs. Event snapshot registration passes straight through to the updater, and
 * initialization always reports success.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.EventToWaitFor;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.util.Collection;

import uber.prime.utils.ClassUtil;

public final class DataModelAlgorithm extends HostAlgorithm<DataModelAlgorithmConfig>
    implements G2sCommsManager.CommsChannelListener
{
  /**
   * Built once in the constructor and used by post and both snapshot methods for the algorithm's
   * lifetime.
   */
  private final DataModelUpdaterSkeleton dataModelUpdater;

  @ClassUtil.NewInstanceConstructor
  public DataModelAlgorithm(final DataModelAlgorithmConfig config,
                            final CoreSmartHostEgm egm)
  {
    super(config, egm);
    // Pairs with removeListener in shutdown; until then the EGM's comms manager holds a reference
    // to this algorithm.
    getEgm().getCommsManager().addListener(this);
    dataModelUpdater = getDataModelUpdater(egm);
  }

  @Override
  public BusinessLogic<DataModelAlgorithmConfig> getBusinessLogicMain()
  {
    return null;
  }

  @Override
  public boolean initAlgorithm()
  {
    return true;
  }

  @Override
  public void post(final AbstractG2SCommand command)
  {
    // Every posted command goes to the updater, whatever its type.
    dataModelUpdater.update(command);
  }

  public void registerEventSnapshot(final boolean compare,
                                    final String startingSnapshot,
                                    final Collection<EventToWaitFor> events)
  {
    dataModelUpdater.registerEventSnapshot(compare, startingSnapshot, events);
  }

  @Override
  public void shutdown(final long timeout)
  {
    // The listener is removed before the base shutdown, so the comms manager stops calling into
    // the algorithm as it shuts down.
    getEgm().getCommsManager().removeListener(this);
    super.shutdown(timeout);
  }

  @Override
  public String toString()
  {
    return "DataModelAlgorithm( " + super.toString() + " )";
  }

  public void unregisterEventSnapshot()
  {
    dataModelUpdater.unregisterEventSnapshot();
  }

  /**
   * Wraps the EGM in a device source so the updater's dispatcher resolves devices against this
   * EGM, then builds the concrete updater on top of it.
   */
  protected DataModelUpdaterSkeleton getDataModelUpdater(final CoreSmartHostEgm egm)
  {
    G2sCommandDispatcher.DispatcherDeviceSource deviceHolder =
        new DispatcherDeviceSourceImpl(egm);

    return new DataModelUpdater(egm, deviceHolder);
  }

  @Override
  protected void registerCommandHandlers()
  {
    registerCommandHandler(new DataModelCommandHandler(this));
  }

  /**
   * Inner adapter whose every lookup delegates to the EGM given at construction.
   */
  private class DispatcherDeviceSourceImpl extends G2sCommandDispatcher.DispatcherDeviceSourceSkeleton
  {
    private final CoreSmartHostEgm egm;

    DispatcherDeviceSourceImpl(final CoreSmartHostEgm egm)
    {
      this.egm = egm;
    }

    @Override
    public Collection<AbstractDevice> getAllDevices(final G2sDeviceIdentifier filter)
    {
      return egm.getAllDevices(filter);
    }

    @Override
    public AbstractDevice getDevice(final G2sDeviceIdentifier deviceIdentifier)
    {
      return egm.getDevice(deviceIdentifier);
    }

    @Override
    public AbstractDevice getDevice(final G2sDeviceIdentifier deviceIdentifier,
                                    final boolean isNullOk)
    {
      return egm.getDevice(deviceIdentifier, isNullOk);
    }

    @Override
    public boolean isDeviceKnown(final G2sDeviceIdentifier deviceIdentifier)
    {
      return egm.isDeviceKnown(deviceIdentifier);
    }
  }
}
