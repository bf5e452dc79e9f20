package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.commconfig;

import com.caldanix.g2s.egm.datamodel.engine.transport.destination.DestinationManager;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.DateUtil;

/**
 *
 * This is implementation of {@link DeltaCompilerInstruction}. Adds a new host and any host owned devices
 * related to the host.
 */
public final class InstructionAddHost extends DeltaCompilerInstruction {

  private final DestinationManager destinationManager;

  private final DeviceManager deviceManager;

  private final Host newHost;

  /**
   * Create a new instance.
   *
   * @param egmConfig
   * @param logger the {@linkplain ModernLogger logger} to use. May be {@code null}
   * @param newHost
   * @param deviceManager
   * @param destinationManager
   */
  public InstructionAddHost(final SmartEgmConfig egmConfig, final ModernLogger logger, final Host newHost, final DeviceManager deviceManager, final DestinationManager destinationManager) {
    super(egmConfig, logger);
    this.newHost = newHost;
    this.deviceManager = deviceManager;
    this.destinationManager = destinationManager;
  }

  @Override
  public boolean causesCommsOnLine() {
    // if this is a deregister, the host id will be zero and no
    // new comms configuration will be put in place.
    return !newHost.getHostId().isZero();
  }

  @Override
  public void execute() {
    // The host entry is replaced even when it is not registered, so a deregistration still updates
    // the config.
    getEgmConfig().replace(newHost);
    if (newHost.isHostRegistered()) {
      // add the new host to the destination manager so
      // that commands can now be generated for the host.
      destinationManager.addDestination(new G2sCommandDestinationImpl(newHost, getEgmConfig().getSchemaVersion()));
      createDevice(new CommunicationsDevice(getEgmConfig().getSchemaVersion(), this, newHost,
          getEgmConfig().getSmartEgmConfiguration().getCommunicationsConfiguration().isMulticastSupported()));
      createDevice(new EventHandlerDevice(getEgmConfig().getSchemaVersion(), this, newHost));
    }
    // Runs for both registered and deregistered hosts so device state flags track the new host
    // set.
    updateDeviceStateFlags();
  }

  @Override
  public HostId getTargetHostId() {
    return this.newHost.getHostId();
  }

  @Override
  public String toString() {
    return "InstructionAddHost( newHost=" + newHost.toDisplayable() + " )";
  }

  /**
   * The device is added to the config and the device manager before being marked config complete
   * with the current time.
   */
  private void createDevice(final AbstractDevice device) {
    getEgmConfig().add(device);
    deviceManager.add(device);
    device.getDeviceStatus().setConfigComplete(true);
    device.getDeviceStatus().setConfigDateTime(DateUtil.newInstance());
  }

}
