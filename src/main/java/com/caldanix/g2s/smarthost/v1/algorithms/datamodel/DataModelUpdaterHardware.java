/*
 * Adds hardware device handling to the updater chain. Device-list and status replies are copied
 * onto a HardwareDevice, and the event-report hook recognises hardware device statuses. Handlers
 * marked InvokedByReflection are reached through reflection rather than direct calls.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.hardware.HardwareHardwareDeviceList;
import com.caldanix.gsa.g2s.commands.hardware.HardwareHardwareStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.HardwareDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import uber.prime.utils.ClassUtil;

public abstract class DataModelUpdaterHardware extends DataModelUpdaterHandpay {

  protected DataModelUpdaterHardware(
      final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
    super(egm, deviceHolder);
  }

  public void update(final HardwareDevice device, final G2sErrorCommand command) {}

  @ClassUtil.InvokedByReflection
  public void update(final HardwareDevice device, final HardwareHardwareDeviceList command) {
    // The device receives the last hardware change value and the group list together in one call.
    device.update(command.getLastHardwareChange(), command.getHardwareGroupList());
  }

  @ClassUtil.InvokedByReflection
  public void update(final HardwareDevice device, final HardwareHardwareStatus command) {
    device.update(command.getStatus());
  }

  @Override
  protected boolean processEventHandlerReportDevice(
      final AbstractDevice dev, final G2sDeviceStatus deviceStatus) {
    // Each override in the chain tests for its own status type and returns true once it has
    // handled it. Any other status falls through to the inherited implementation.
    if (deviceStatus instanceof HardwareHardwareStatus.HardwareDeviceStatusImpl status) {
      ((HardwareDevice) dev).update(status);
      return true;
    }
    return super.processEventHandlerReportDevice(dev, deviceStatus);
  }
}
