package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.devices.ThirdPartyDevice;

/**
 * C l a s s :   T h i r d P a r t y   ( C o m m a n d   H a n d l e r )<br/>
 */
public class ThirdPartyCommandHandler extends SmartEgmCommandHandler {

  // ---------------------------- Constructors

  public ThirdPartyCommandHandler(final SmartEgmCommandHandlerSource source) {
    // DeviceClass.ALL is used because third party commands are not bound to one device class.
    super(source, DeviceClass.ALL);
  }

  // ---------------------------- Public Methods - Event Handlers

  public void handleCommand(final G2sMessage request) {
    // Every third party command ends in an error log: one line for an unknown device, another when
    // the device exists, and nothing is sent back to the host.
    final ThirdPartyDevice device = getDeviceManager().getDevice(ThirdPartyDevice.class,
        request.getDevice().getDeviceId());
    if (device == null) {
      errorf("Third Party Command targeted unknown device: %s", request.getDevice());
    } else {
      errorf("There is no configured response to third party command %s", request.getQualifiedCommandName());
    }
  }

}
