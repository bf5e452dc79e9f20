/*
 * Adds ID reader handling to the updater chain. Locale lists are stored on the device directly.
 * Profile and status replies are checked with checkConfigurationId before being stored, and error,
 * ID validation and third-party commands leave the model unchanged.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderGetIdValidation;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderIdReaderLocaleList;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderIdReaderProfile;
import com.caldanix.gsa.g2s.commands.idreader.IdReaderIdReaderStatus;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.devices.IdReaderDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import uber.prime.utils.ClassUtil;

public abstract class DataModelUpdaterIdReader extends DataModelUpdaterHopper {

  protected DataModelUpdaterIdReader(
      final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
    super(egm, deviceHolder);
  }

  @ClassUtil.InvokedByReflection
  public void update(final IdReaderDevice device, final G2sErrorCommand command) {}

  /**
   * Marked for reflective invocation yet empty: an ID validation reply reaches this handler but
   * changes no state.
   */
  @ClassUtil.InvokedByReflection
  public void update(final IdReaderDevice device, final IdReaderGetIdValidation command) {}

  public void update(final IdReaderDevice device, final IdReaderIdReaderLocaleList command) {
    // Locales are stored without any configuration check, unlike profile and status.
    device.update(command.getLocales());
  }

  @ClassUtil.InvokedByReflection
  public void update(final IdReaderDevice device, final IdReaderIdReaderProfile command) {
    // Check first, then store, so the check runs against the device before the new profile
    // replaces the old one.
    checkConfigurationId(device, command.getProfile().getConfigurationId(), command);
    device.update(command.getProfile());
  }

  @ClassUtil.InvokedByReflection
  public void update(final IdReaderDevice device, final IdReaderIdReaderStatus command) {
    checkConfigurationId(device, command);
    device.update(command.getStatus());
  }

  public void update(final IdReaderDevice device, final ThirdPartyCommand command) {}
}
