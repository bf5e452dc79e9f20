/*
 * Adds informed player handling and is the first concrete class of the updater chain, with a
 * public constructor that passes the EGM and device source up to the base. Profile and status
 * replies go through checkConfigurationId and are then stored. Key pair, PIN info, message ack,
 * PIN validation and error replies are accepted with no change.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.G2sErrorCommand;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerGetIpKeyPair;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerGetIpPinInfo;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerIpMessageAck;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerIpProfile;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerIpStatus;
import com.caldanix.gsa.g2s.commands.informedplayer.InformedPlayerValidateIpPin;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceStatus;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.InformedPlayerDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;

public class DataModelUpdaterInformedPlayer extends DataModelUpdaterIdReader {

  public DataModelUpdaterInformedPlayer(
      final CoreSmartHostEgm egm, final G2sCommandDispatcher.DispatcherDeviceSource deviceHolder) {
    super(egm, deviceHolder);
  }

  public void update(final InformedPlayerDevice device, final G2sErrorCommand command) {}

  /**
   * Key pair and PIN requests get empty handlers: the reply is accepted but nothing in the device
   * model changes.
   */
  public void update(final InformedPlayerDevice device, final InformedPlayerGetIpKeyPair command) {}

  public void update(final InformedPlayerDevice device, final InformedPlayerGetIpPinInfo command) {}

  public void update(final InformedPlayerDevice device, final InformedPlayerIpMessageAck command) {}

  public void update(final InformedPlayerDevice device, final InformedPlayerIpProfile command) {
    checkConfigurationId(device, command.getProfile().getConfigurationId(), command);
    device.update(command.getProfile());
  }

  public void update(final InformedPlayerDevice device, final InformedPlayerIpStatus command) {
    checkConfigurationId(device, command);
    device.update(command.getStatus());
  }

  public void update(final InformedPlayerDevice device, final InformedPlayerValidateIpPin command) {}

  @Override
  protected boolean processEventHandlerReportDevice(
      final AbstractDevice dev, final G2sDeviceStatus deviceStatus) {
    // Informed player statuses found in an event report are stored here and reported as handled
    // with true. Every other status type continues down the chain; the ID reader and hopper levels
    // add no override, so the hardware check is the next one reached.
    if (deviceStatus instanceof InformedPlayerIpStatus.InformedPlayerDeviceStatusImpl status) {
      ((InformedPlayerDevice) dev).update(status);
      return true;
    }
    return super.processEventHandlerReportDevice(dev, deviceStatus);
  }
}
