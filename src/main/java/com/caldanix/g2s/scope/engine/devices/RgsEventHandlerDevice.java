package com.caldanix.g2s.scope.engine.devices;

import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventHandlerLogStatus;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventSubList;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.ValidateUtils;

/**
 * Event handler device that keeps the latest log status and event subscription list in memory.
 * Both are replaced whole through update() and published through volatile fields.
 */
public class RgsEventHandlerDevice extends EventHandlerDevice {

  private volatile EventHandlerEventHandlerLogStatus eventHandlerLogStatus;

  private volatile EventHandlerEventSubList eventSubList;

  /** Construct an EventHandler device from an existing device. */
  public RgsEventHandlerDevice(EventHandlerDevice device) {
    super(device.getSchemaVersion(), device, device.getHost());
    this.eventHandlerLogStatus = new EventHandlerEventHandlerLogStatus(device
      .getSchemaVersion());
    this.eventSubList = new EventHandlerEventSubList(device.getSchemaVersion());
  }

  public RgsEventHandlerDevice(G2SSchemaVersion schemaVersion,
    final ModernLogger logger, Host host) {
    super(schemaVersion, logger, host);
    this.eventHandlerLogStatus = new EventHandlerEventHandlerLogStatus(
      schemaVersion);
    this.eventSubList = new EventHandlerEventSubList(schemaVersion);
  }

  public RgsEventHandlerDevice(G2SSchemaVersion schemaVersion,
    final ModernLogger logger, Host host, G2sDeviceDescriptor deviceDescriptor) {
    super(schemaVersion, logger, host, deviceDescriptor);
    // Throws if the descriptor is not for an EVENT_HANDLER device.
    ValidateUtils.isTrue(deviceDescriptor.getDeviceIdentifier()
      .getDeviceClass().equals(DeviceClass.EVENT_HANDLER));
    this.eventHandlerLogStatus = new EventHandlerEventHandlerLogStatus(
      schemaVersion);
    this.eventSubList = new EventHandlerEventSubList(schemaVersion);
  }

  public EventHandlerEventHandlerLogStatus getEventHandlerLogStatus() {
    return this.eventHandlerLogStatus;
  }

  public EventHandlerEventSubList getEventSubList() {
    return this.eventSubList;
  }

  public void update(EventHandlerEventHandlerLogStatus eventHandlerLogStatus) {
    this.eventHandlerLogStatus = eventHandlerLogStatus;
  }

  public void update(EventHandlerEventSubList eventSubList) {
    this.eventSubList = eventSubList;
  }

}
