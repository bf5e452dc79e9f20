/*
 * Adds media display handling on top of the informed player updater and sits highest in the chain
 * shown. Content logs update the log manager, the latest-entry record and the device. Content
 * status and content log list commands are passed whole to the device, and profile and status
 * replies are checked before being stored. Its event-report override is tested before those of the
 * classes it extends.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayContentLogList;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayContentLogStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayContentStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayContentToHostMessage;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayMediaDisplayAck;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayMediaDisplayProfile;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayMediaDisplayStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayContentLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

import java.util.Collection;

import uber.prime.utils.ClassUtil;

public class DataModelUpdaterMediaDisplay extends DataModelUpdaterInformedPlayer {

  protected DataModelUpdaterMediaDisplay(
      final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
    super(egm, deviceHolder);
  }

  public void update(final MediaDisplayDevice device, final G2sErrorCommand command) {}

  @ClassUtil.InvokedByReflection
  public void update(final MediaDisplayDevice device, final MediaDisplayContentLogList command) {
    // Uses getLog() rather than a sorted list as in the GAT and handpay paths. The log manager is
    // updated first, then the newest entry is recorded, and finally the whole command goes to the
    // device.
    updateLogManager(command.getLog());
    updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLog()));
    device.update(command);
  }

  @ClassUtil.InvokedByReflection
  public void update(
      final MediaDisplayDevice device, final MediaDisplayContentLogStatus command) {}

  @ClassUtil.InvokedByReflection
  public void update(final MediaDisplayDevice device, final MediaDisplayContentStatus command) {
    // The device receives the entire command, not an extracted status.
    device.update(command);
  }

  public void update(
      final MediaDisplayDevice device, final MediaDisplayContentToHostMessage command) {}

  public void update(final MediaDisplayDevice device, final MediaDisplayMediaDisplayAck command) {}

  @ClassUtil.InvokedByReflection
  public void update(
      final MediaDisplayDevice device, final MediaDisplayMediaDisplayProfile command) {
    checkConfigurationId(device, command.getProfile().getConfigurationId(), command);
    device.update(command.getProfile());
  }

  @ClassUtil.InvokedByReflection
  public void update(
      final MediaDisplayDevice device, final MediaDisplayMediaDisplayStatus command) {
    checkConfigurationId(device, command);
    device.update(command.getStatus());
  }

  @Override
  protected boolean processEventHandlerReportDevice(
      final AbstractDevice dev, final G2sDeviceStatus deviceStatus) {
    // Because this is the most derived override, a media display status is matched here before the
    // informed player and hardware checks run. A match returns true and stops the chain.
    if (deviceStatus instanceof MediaDisplayMediaDisplayStatus.MediaDisplayDeviceStatusImpl status) {
      ((MediaDisplayDevice) dev).update(status);
      return true;
    }
    return super.processEventHandlerReportDevice(dev, deviceStatus);
  }

  /**
   * Private helper that sends media display content entries to the log manager's media display
   * log.
   */
  private void updateLogManager(final Collection<? extends MediaDisplayContentLogEntry> logEntries) {
    getEgm().getLogManager().updateMediaDisplayLog(logEntries);
  }
}
