/*
 * Adds hopper handling to the updater chain. Profile and status replies each pass through
 * checkConfigurationId first and are then stored on the HopperDevice, while error and third-party
 * commands are accepted without changes.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.hopper.HopperHopperProfile;
import com.caldanix.gsa.g2s.commands.hopper.HopperHopperStatus;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.devices.HopperDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import uber.prime.utils.ClassUtil;

public abstract class DataModelUpdaterHopper extends DataModelUpdaterHardware {

  protected DataModelUpdaterHopper(
      final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
    super(egm, deviceHolder);
  }

  public void update(final HopperDevice device, final G2sErrorCommand command) {}

  @ClassUtil.InvokedByReflection
  public void update(final HopperDevice device, final HopperHopperProfile command) {
    // The check receives the incoming profile's configuration id and runs before device.update
    // stores that profile.
    checkConfigurationId(device, command.getProfile().getConfigurationId(), command);
    device.update(command.getProfile());
  }

  @ClassUtil.InvokedByReflection
  public void update(final HopperDevice device, final HopperHopperStatus command) {
    // For status, only the command is passed to the check, ahead of storing the status.
    checkConfigurationId(device, command);
    device.update(command.getStatus());
  }

  public void update(final HopperDevice device, final ThirdPartyCommand command) {}

}
