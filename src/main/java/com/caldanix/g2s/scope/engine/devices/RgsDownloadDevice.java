package com.caldanix.g2s.scope.engine.devices;

import com.caldanix.gsa.g2s.commands.download.DownloadPackageStatus;
import com.caldanix.gsa.g2s.commands.download.DownloadScriptStatus;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.devices.DownloadDevice;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.ValidateUtils;

/**
 * Download device that keeps the latest package and script status in memory. Callers replace a
 * status through update(), and volatile makes the new status visible to readers on other threads.
 */
public class RgsDownloadDevice extends DownloadDevice {

  private volatile DownloadPackageStatus downloadPackageStatus;

  private volatile DownloadScriptStatus downloadScriptStatus;

  /** Construct a Download device wrapper around an existing device. */
  public RgsDownloadDevice(DownloadDevice device) {
    super(device.getSchemaVersion(), device, device.getDeviceId(), device
      .getHost());
    this.downloadPackageStatus = new DownloadPackageStatus(
      device.getSchemaVersion());
    this.downloadScriptStatus = new DownloadScriptStatus(
      device.getSchemaVersion());
  }

  /**
   * This constructor and the Element one leave both statuses null, so the getters return null
   * until update() is called.
   */
  public RgsDownloadDevice(G2SSchemaVersion schemaVersion,
    ModernLogger logger, DeviceId deviceId, Host host) {
    super(schemaVersion, logger, deviceId, host);
  }

  public RgsDownloadDevice(G2SSchemaVersion schemaVersion,
    ModernLogger logger, G2sDeviceDescriptor deviceDescriptor, Host host) {
    super(schemaVersion, logger, deviceDescriptor, host);
    // Throws if the descriptor does not describe a DOWNLOAD device, so the wrong class is caught
    // when the device is built.
    ValidateUtils.isTrue(deviceDescriptor.getDeviceIdentifier()
      .getDeviceClass().equals(DeviceClass.DOWNLOAD));
    this.downloadPackageStatus = new DownloadPackageStatus(schemaVersion);
    this.downloadScriptStatus = new DownloadScriptStatus(schemaVersion);
  }

  public RgsDownloadDevice(G2SSchemaVersion schemaVersion,
    ModernLogger logger, Host host, Element dataElement) {
    super(schemaVersion, logger, host, dataElement);
  }

  public DownloadPackageStatus getDownloadPackageStatus() {
    return this.downloadPackageStatus;
  }

  public DownloadScriptStatus getDownloadScriptStatus() {
    return this.downloadScriptStatus;
  }

  /**
   * The reference is stored as passed, null included.
   */
  public void update(DownloadPackageStatus downloadPackageStatus) {
    this.downloadPackageStatus = downloadPackageStatus;
  }

  public void update(DownloadScriptStatus downloadScriptStatus) {
    this.downloadScriptStatus = downloadScriptStatus;
  }
}
