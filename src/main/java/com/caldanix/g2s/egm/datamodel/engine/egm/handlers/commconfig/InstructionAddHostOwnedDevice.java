package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.commconfig;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentOutbound;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatSpecialFunction;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.GATDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.devices.OptionConfigDevice;

import java.util.Set;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;

/**
 * This is implementation of {@link DeltaCompilerInstruction}. Adds a new host owned
 * device.
 */
public final class InstructionAddHostOwnedDevice extends DeltaCompilerInstruction {

  private final DeviceManager deviceManager;

  private final G2sDeviceIdentifier targetDevice;

  private final Host targetHost;

  /**
   * Create a new instance.
   *
   * @param egmConfig
   * @param logger the {@linkplain ModernLogger logger} to use. May be {@code null}
   * @param deviceManager
   * @param targetDevice
   * @param targetHost
   */
  public InstructionAddHostOwnedDevice(final SmartEgmConfig egmConfig, final ModernLogger logger, final DeviceManager deviceManager, final G2sDeviceIdentifier targetDevice, final Host targetHost) {
    super(egmConfig, logger);
    this.targetDevice = targetDevice;
    this.targetHost = targetHost;
    this.deviceManager = deviceManager;
  }

  @Override
  public boolean causesCommsOnLine() {
    // if this is a deregister, the host id will be zero and no
    // new comms configuration will be put in place.
    return !this.targetHost.getHostId().isZero();
  }

  @Override
  public void execute() {
    // Check if the device might already exists by an addHost instruction
    LoggerFacade.infof("Check if the device %s might already exist by an addHost instruction", this.targetDevice);
    // An AddHost instruction, run earlier by DeltaExecutor, may already have created this device;
    // skipping avoids a duplicate. This is why AddHost instructions must execute first.
    if (deviceManager.getDevice(this.targetDevice) != null) {
      return;
    }

    // Nothing is created for an unregistered host, and the instruction then does nothing.
    if (this.targetHost.isHostRegistered()) {
      LoggerFacade.infof("Device %s not found in Device Manager. Creating now.", this.targetDevice);
      // Matched by the device class facet string; only these five classes are supported.
      String deviceClass = targetDevice.getDeviceClass().getFacet();
      switch (deviceClass) {
        case "G2S_communications":
          createDevice(new CommunicationsDevice(getEgmConfig().getSchemaVersion(), this, this.targetHost));
          break;

        case "G2S_eventHandler":
          createDevice(new EventHandlerDevice(getEgmConfig().getSchemaVersion(), this, this.targetHost));
          break;

        case "G2S_gat":
          createDevice(createGatDevice());
          break;

        case "G2S_meters":
          createDevice(new MetersDevice(getEgmConfig().getSchemaVersion(), this, this.targetHost));
          break;

        case "G2S_optionConfig":
          createDevice(new OptionConfigDevice(getEgmConfig().getSchemaVersion(), this, this.targetHost));
          break;

        default:
          // Unknown classes are only logged; the instruction still completes without creating a
          // device.
          errorf("Unknown host owned device %s. ", this.targetDevice);
          break;
      }
    }
  }

  @Override
  public HostId getTargetHostId() {
    return this.targetHost.getHostId();
  }

  @Override
  public String toString() {
    return "InstructionAddHostOwnedDevice( targetHost=" + this.targetHost.toDisplayable() + ", targetDevice=" + this.targetDevice.toDisplayable() + " )";
  }

  /**
   * Obtains one or more existing {@link GATDevice}s and copies over the {@link G2sGatComponentOutbound}
   * and {@link G2sGatSpecialFunction}s from all the available devices.
   *
   * @return the newly created {@link GATDevice}
   */
  protected GATDevice createGatDevice() {
    // Sets collapse duplicates, so a component or function held by several GAT devices is copied
    // once.
    final Set<G2sGatComponentOutbound> components = CollectionUtil.newSet("components", G2sGatComponentOutbound.class);
    final Set<G2sGatSpecialFunction> functions = CollectionUtil.newSet("functions", G2sGatSpecialFunction.class);

    // obtain all the existing components from all existing gat devices
    for (GATDevice currentGatDevice : this.deviceManager.getAllDevices(GATDevice.class)) {
      components.addAll(currentGatDevice.getComponents());
      functions.addAll(currentGatDevice.getSpecialFunctions());
    }

    final GATDevice gatDevice = new GATDevice(getEgmConfig().getSchemaVersion(), this, this.targetHost);
    gatDevice.updateComponentList(components);
    gatDevice.updateSpecialFunctions(functions);
    return gatDevice;
  }

  /**
   * Same order as in InstructionAddHost: register in config and manager, then mark config complete
   * with the current time.
   */
  private void createDevice(final AbstractDevice device) {
    getEgmConfig().add(device);
    deviceManager.add(device);
    device.getDeviceStatus().setConfigComplete(true);
    device.getDeviceStatus().setConfigDateTime(DateUtil.newInstance());
  }

}
