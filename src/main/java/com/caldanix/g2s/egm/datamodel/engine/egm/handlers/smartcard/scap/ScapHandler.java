/*
 * Contract for handling SCAP messages from a smart card. ScapSource is the outbound side: it
 * enables or disables the device and posts response bytes labelled with a hint.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.smartcard.scap;

import com.caldanix.gsa.common.smartcard.types.ScLogEntry;
import com.caldanix.gsa.common.smartcard.types.ScSmartCard;
import com.caldanix.gsa.g2s.devices.SmartCardDevice;

public interface ScapHandler {

  interface ScapSource {

    void setDeviceEnabled(final ScSmartCard smartCard, boolean enabled);

    /**
     * The hint names the kind of payload in the buffer.
     */
    void post(final ScSmartCard smartCard, final String idNumber, final String hint, final byte[] buffer);
  }

  void handleMessage(final ScSmartCard smartCard, final String idNumber, final String hint, final byte[] buffer);

  void post(final ScSmartCard smartCard, final SmartCardDevice device, final ScLogEntry logEntry, boolean lastEntry);

}
