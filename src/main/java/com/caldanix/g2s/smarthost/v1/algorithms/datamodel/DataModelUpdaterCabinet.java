/*
 * Adds the cabinet-class layer to the updater chain, with one update overload per cabinet command
 * type that copies the command's data into the CabinetDevice. Every overload is marked as invoked
 * by reflection, so the compiler will not flag a renamed or removed one. Profile and status pass
 * the inherited configuration-id check before the device is updated. Operating-hours and time-zone
 * lists are handed to the device whole, while date-time, reset-started, error and third-party
 * commands leave the data model unchanged.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetCabinetDateTime;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetCabinetProfile;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetCabinetStatus;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetMasterResetStatus;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetOperatingHoursList;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetResetStarted;
import com.caldanix.gsa.g2s.commands.cabinet.CabinetTimeZoneOffsetList;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import uber.prime.utils.ClassUtil;

public abstract class DataModelUpdaterCabinet extends DataModelUpdaterBonus
{
  protected DataModelUpdaterCabinet(final CoreSmartHostEgm egm,
                                    final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder)
  {
    super(egm, deviceHolder);
  }

  @ClassUtil.InvokedByReflection
  public void update(final CabinetDevice device,
                     final CabinetCabinetDateTime command)
  {

  }

  @ClassUtil.InvokedByReflection
  public void update(final CabinetDevice device,
                     final CabinetCabinetProfile command)
  {
    // Same order as the bonus profile: the check runs on the profile's configuration ID before the
    // device takes the new profile.
    checkConfigurationId(device,
        command.getProfile().getConfigurationId(),
        command);
    device.update(command.getProfile());
  }

  @ClassUtil.InvokedByReflection
  public void update(final CabinetDevice device,
                     final CabinetCabinetStatus command)
  {
    checkConfigurationId(device, command);
    device.update(command.getStatus());
  }

  @ClassUtil.InvokedByReflection
  public void update(final CabinetDevice device,
                     final CabinetMasterResetStatus command)
  {
    // The device takes only the value from getMasterResetStatus2, not the whole command.
    device.update(command.getMasterResetStatus2());
  }

  @ClassUtil.InvokedByReflection
  public void update(final CabinetDevice device,
                     final CabinetOperatingHoursList command)
  {
    // The whole command is passed, leaving the device to read the list from it.
    device.update(command);
  }

  @ClassUtil.InvokedByReflection
  public void update(final CabinetDevice device,
                     final CabinetResetStarted command)
  {

  }

  @ClassUtil.InvokedByReflection
  public void update(final CabinetDevice device,
                     final CabinetTimeZoneOffsetList command)
  {
    device.update(command);
  }

  @ClassUtil.InvokedByReflection
  public void update(final CabinetDevice device,
                     final G2sErrorCommand command)
  {

  }

  @ClassUtil.InvokedByReflection
  public void update(final CabinetDevice device,
                     final ThirdPartyCommand command)
  {}
}
