/*
 * Extends the GAT updater with overloads for handpay devices. Log lists feed the EGM's log manager
 * and the latest-entry record. Profile and status replies pass through checkConfigurationId before
 * being copied onto the device. Empty overloads accept a command without changing state.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayLogList;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayLogStatus;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayProfile;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayRequest;
import com.caldanix.gsa.g2s.commands.handpay.HandpayHandpayStatus;
import com.caldanix.gsa.g2s.commands.handpay.HandpayKeyedOff;
import com.caldanix.gsa.g2s.commands.handpay.HandpayRemoteKeyOffAck;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.handpay.HandpayLogEntry;
import com.caldanix.gsa.g2s.devices.HandpayDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

public abstract class DataModelUpdaterHandpay extends DataModelUpdaterGat {

  protected DataModelUpdaterHandpay(
      final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
    super(egm, deviceHolder);
  }

  public void update(final HandpayDevice device, final G2sErrorCommand command) {}

  /**
   * Unlike the GAT log list, the newest entry is recorded under the device class but is not passed
   * to the device itself.
   */
  public void update(final HandpayDevice device, final HandpayHandpayLogList command) {
    updateLogManager(command.getLogSorted());
    updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
  }

  public void update(final HandpayDevice device, final HandpayHandpayLogStatus command) {}

  public void update(final HandpayDevice device, final HandpayHandpayProfile command) {
    // The profile's configuration id and the command go to checkConfigurationId before the profile
    // is applied, so the check sees the device as it was before this reply.
    checkConfigurationId(device, command.getProfile().getConfigurationId(), command);
    device.update(command.getProfile());
  }

  public void update(final HandpayDevice device, final HandpayHandpayRequest command) {}

  public void update(final HandpayDevice device, final HandpayHandpayStatus command) {
    // Status replies use the two-argument checkConfigurationId, passing the command alone rather
    // than an extracted id; the check still runs before the status is stored.
    checkConfigurationId(device, command);
    device.update(command.getStatus());
  }

  public void update(final HandpayDevice device, final HandpayKeyedOff command) {}

  public void update(final HandpayDevice device, final HandpayRemoteKeyOffAck command) {}

  public void update(final HandpayDevice device, final ThirdPartyCommand command) {}

  private void updateLogManager(final Collection<? extends HandpayLogEntry> logEntries) {
    getEgm().getLogManager().updateHandpayLog(logEntries);
  }
}
