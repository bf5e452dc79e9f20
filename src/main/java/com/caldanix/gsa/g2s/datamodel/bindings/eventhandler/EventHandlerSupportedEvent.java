package com.caldanix.gsa.g2s.datamodel.bindings.eventhandler;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

/**
 * An event that a device supports ({@code supportedEvent}): the device, event code and text.
 */
public interface EventHandlerSupportedEvent {

    /**
     * Together with the event code, the device names the event; the text is only its description.
     */
    G2sDeviceIdentifier getDevice();

    String getEventCode();

    String getEventText();
}
