package com.caldanix.g2s.scope.engine.devices;

import com.caldanix.gsa.g2s.commands.optionconfig.util.RgsHandpayDevice;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.G2sDeviceFactoryImpl;
import com.caldanix.gsa.g2s.devices.host.RgsCommConfigDevice;
import com.caldanix.gsa.g2s.devices.host.RgsDeviceConfigDevice;
import com.caldanix.gsa.g2s.devices.host.RgsOptionConfigDevice;

import uber.prime.logger.ModernLogger;

/**
 * The RGS Device Factory implementation class.
 */
public class G2sScopeDeviceFactoryImpl extends G2sDeviceFactoryImpl {

  public G2sScopeDeviceFactoryImpl(G2SSchemaVersion schemaVersion,
    String egmUrl, ModernLogger egmLogger) {
    super(schemaVersion, egmUrl, egmLogger);
  }

  /*****************************************************************************
   * *********************** Managed Code ************************************ *
   ****************************************************************************/

  @Override
  public String toString() {
    return "G2sScopeDeviceFactoryImpl( schemaVersion="
      + getSchemaVersion() + " )";
  }

  /*****************************************************************************
   * *************************** Device Generators *************************** *
   ****************************************************************************/

  /**
   * Instantiate a {@link BonusDevice}.
   */
  @Override
  protected AbstractDevice createBonusDevice(Host host,
    G2sDeviceDescriptor deviceDescriptor) {
    return new RgsBonusDevice(getSchemaVersion(), getLogger(), deviceDescriptor,
        host);
  }

  /**
   * Instantiate a {@link CommConfigDevice}.
   */
  @Override
  protected AbstractDevice createCommConfigDevice(Host host,
    G2sDeviceDescriptor deviceDescriptor) {
    return new RgsCommConfigDevice(getSchemaVersion(), getLogger(), deviceDescriptor,
        host);
  }

  /**
   * Instantiate a {@link DeviceConfigDevice}.
   */
  @Override
  protected AbstractDevice createDeviceConfigDevice(Host host,
    G2sDeviceDescriptor deviceDescriptor) {
    return new RgsDeviceConfigDevice(getSchemaVersion(), getLogger(),
        deviceDescriptor, host);
  }

  /**
   * Instantiate a {@link DownloadDevice}.
   */
  @Override
  protected AbstractDevice createDownloadDevice(Host host,
    G2sDeviceDescriptor deviceDescriptor) {
    return new RgsDownloadDevice(getSchemaVersion(), getLogger(), deviceDescriptor,
        host);
  }

  /**
   * Instantiate a {@link EventHandlerDevice}.
   */
  @Override
  protected AbstractDevice createEventHandlerDevice(Host host,
    G2sDeviceDescriptor deviceDescriptor) {
    return new RgsEventHandlerDevice(getSchemaVersion(), getLogger(), host,
        deviceDescriptor);
  }

  /**
   * Instantiate a {@link GamePlayDevice}.
   */
  @Override
  protected AbstractDevice createGamePlayDevice(Host host,
    G2sDeviceDescriptor deviceDescriptor) {
    return new RgsGamePlayDevice(getSchemaVersion(), getLogger(), host,
        deviceDescriptor);
  }

  /**
   * Instantiate a {@link GatDevice}.
   */
  @Override
  protected AbstractDevice createGatDevice(Host host,
    G2sDeviceDescriptor deviceDescriptor) {
    return new RgsGatDevice(getSchemaVersion(), getLogger(), host, deviceDescriptor);
  }

  /**
   * Instantiate a {@link HandpayDevice}.
   */
  @Override
  protected AbstractDevice createHandpayDevice(Host host,
    G2sDeviceDescriptor deviceDescriptor) {
    return new RgsHandpayDevice(getSchemaVersion(), getLogger(), deviceDescriptor,
        host);
  }

  /**
   * Instantiate a {@link OptionConfigDevice}.
   */
  @Override
  protected AbstractDevice createOptionConfigDevice(Host host,
    G2sDeviceDescriptor deviceDescriptor) {
    return new RgsOptionConfigDevice(getSchemaVersion(), getLogger(), host,
        deviceDescriptor);
  }

}
