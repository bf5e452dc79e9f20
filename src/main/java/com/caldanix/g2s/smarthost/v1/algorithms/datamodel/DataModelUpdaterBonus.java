/*
 * Adds the bonus-class layer to the updater chain, with one update overload per bonus command type
 * that folds the command's data into the BonusDevice and the EGM's log manager. Profiles and
 * statuses pass the inherited configuration-id check before the device copies them. Log lists feed
 * the log manager, the latest-entry record and the device. Acks, commits, log status, errors and
 * third-party commands change nothing.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusAwardAck;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusLogList;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusLogStatus;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusMessageAck;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusProfile;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusStatus;
import com.caldanix.gsa.g2s.commands.bonus.BonusCommitBonus;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusLogEntry;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

public abstract class DataModelUpdaterBonus extends DataModelUpdaterEventHandler
{
  protected DataModelUpdaterBonus(final CoreSmartHostEgm egm,
                                  final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder)
  {
    super(egm, deviceHolder);
  }

  public void update(final BonusDevice device,
                     final BonusBonusAwardAck command)
  {
    // No data to update
  }

  public void update(final BonusDevice device,
                     final BonusBonusLogList command)
  {
    // The sorted log is read three times: the full list goes to the EGM log manager, then the
    // newest entry is recorded under the device's class and stored on the device.
    updateLogManager(command.getLogSorted());
    updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    // The cast narrows the inherited latest-entry result to the BonusLogEntry type that the
    // device's updateLog takes.
    device.updateLog((BonusLogEntry) getLatestLogEntry(command.getLogSorted()));
  }

  public void update(final BonusDevice device,
                     final BonusBonusLogStatus command)
  {
  }

  public void update(final BonusDevice device,
                     final BonusBonusMessageAck command)
  {
    // No data to update
  }

  public void update(final BonusDevice device,
                     final BonusBonusProfile command)
  {
    // The profile's own configuration ID is passed explicitly, whereas the status overload passes
    // only the command.
    checkConfigurationId(device,
        command.getProfile().getConfigurationId(),
        command);
    device.update(command.getProfile());
  }

  public void update(final BonusDevice device,
                     final BonusBonusStatus command)
  {
    checkConfigurationId(device, command);
    device.update(command.getStatus());
  }

  public void update(final BonusDevice device,
                     final BonusCommitBonus command)
  {
    // No data to update
  }

  public void update(final BonusDevice device,
                     final G2sErrorCommand command)
  {}

  public void update(final BonusDevice device,
                     final ThirdPartyCommand command)
  {}

  private void updateLogManager(final Collection<? extends BonusLogEntry> logEntries)
  {
    getEgm().getLogManager().updateBonusLog(logEntries);
  }
}
