/*
 * Applies GAT replies to the host-side data model. Each update overload takes a GATDevice and one
 * command type and copies the command's payload onto the device. Component-list and
 * special-function changes are then announced through an asynchronous message-bus event, and log
 * lists also reach the EGM's log manager. Overloads with empty bodies accept their command without
 * touching any state.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.gat.GatComponentList;
import com.caldanix.gsa.g2s.commands.gat.GatGatLogList;
import com.caldanix.gsa.g2s.commands.gat.GatGatLogStatus;
import com.caldanix.gsa.g2s.commands.gat.GatGatProfile;
import com.caldanix.gsa.g2s.commands.gat.GatSpecialFunctionResult;
import com.caldanix.gsa.g2s.commands.gat.GatSpecialFunctions;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationResult;
import com.caldanix.gsa.g2s.commands.gat.GatVerificationStatus;
import com.caldanix.gsa.g2s.commands.thirdparty.ThirdPartyCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.GatLogEntry;
import com.caldanix.gsa.g2s.devices.GATDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;
import com.caldanix.gsa.g2s.events.GatComponentListChangedMBEvent;
import com.caldanix.gsa.g2s.events.GatSpecialFunctionsChangedMBEvent;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;

import java.util.Collection;

public abstract class DataModelUpdaterGat extends DataModelUpdaterDeviceConfig {

  protected DataModelUpdaterGat(
      final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
    super(egm, deviceHolder);
  }

  public void update(final GATDevice device, final G2sErrorCommand command) {}

  /**
   * The device is updated before the event is posted, so a listener that reads the device sees the
   * new list; the event also carries the EGM id.
   */
  public void update(final GATDevice device, final GatComponentList command) {
    device.updateComponentList(command.getComponents());
    MessageBusFactoryImpl.getInstance()
        .postAsync(new GatComponentListChangedMBEvent(device, getEgmId().getEgmId()));
  }

  /**
   * Order: the full sorted log goes to the log manager, then the newest entry is recorded under
   * the device class, then that same entry is handed to the device.
   */
  public void update(final GATDevice device, final GatGatLogList command) {
    updateLogManager(command.getLogSorted());
    updateLogEntry(device.getDeviceClass(), getLatestLogEntry(command.getLogSorted()));
    device.updateLog(getLatestLogEntry(command.getLogSorted()));
  }

  public void update(final GATDevice device, final GatGatLogStatus command) {}

  public void update(final GATDevice device, final GatGatProfile command) {
    device.update(command.getProfile());
  }

  public void update(final GATDevice device, final GatSpecialFunctionResult command) {}

  public void update(final GATDevice device, final GatSpecialFunctions command) {
    device.updateSpecialFunctions(command.getSpecialFunctions());
    // Same update-then-post order as the component list, but this event carries only the device
    // and no EGM id.
    MessageBusFactoryImpl.getInstance().postAsync(new GatSpecialFunctionsChangedMBEvent(device));
  }

  public void update(final GATDevice device, final GatVerificationResult command) {}

  public void update(final GATDevice device, final GatVerificationStatus command) {}

  public void update(final GATDevice device, final ThirdPartyCommand command) {}

  /**
   * Private, so the same-named helpers in subclasses are separate methods rather than overrides.
   */
  private void updateLogManager(final Collection<? extends GatLogEntry> logEntries) {
    getEgm().getLogManager().updateGatLog(logEntries);
  }
}
