package com.caldanix.g2s.scope.engine.devices;

import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.devices.BonusDevice;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;

/**
 * Bonus device that never registers with the message bus. Whatever the base class does on
 * registration is skipped for every instance.
 */
public class RgsBonusDevice extends BonusDevice {

  public RgsBonusDevice(final G2SSchemaVersion schemaVersion,
    final ModernLogger logger, final DeviceId deviceId, final Host host) {
    super(schemaVersion, logger, deviceId, host);
  }

  public RgsBonusDevice(final G2SSchemaVersion schemaVersion,
    final ModernLogger logger, final G2sDeviceDescriptor deviceDescriptor,
    final Host host) {
    super(schemaVersion, logger, deviceDescriptor, host);
  }

  public RgsBonusDevice(final G2SSchemaVersion schemaVersion,
    final ModernLogger logger, final Host host, final Element dataElement) {
    super(schemaVersion, logger, host, dataElement);
  }

  /**
   * Left empty on purpose; the override replaces the base registration with nothing.
   */
  @Override
  protected void registerWithMessageBus(final Host host) {
    // no op
  }
}
