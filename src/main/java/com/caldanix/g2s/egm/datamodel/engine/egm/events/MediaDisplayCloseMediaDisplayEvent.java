/*
 * Message-bus event for closing a media display, sent with event id CloseMediaDisplayDevice;
 * toDisplayable shows the device id in brackets, and toString wraps the base class text in this
 * class name.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.events;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;

public class MediaDisplayCloseMediaDisplayEvent extends AbstractMediaDisplayMBEvent
{
    public MediaDisplayCloseMediaDisplayEvent(final EgmId egmId,
                                              final MediaDisplayDevice device)
    {
        super(egmId, "CloseMediaDisplayDevice", device);
    }

    public String toDisplayable()
    {
        return "Close Media Display[" + getDevice().getDeviceId() + "]";
    }

    @Override
    public String toString()
    {
        return "MediaDisplayCloseMediaDisplayEvent( " + super.toString() + " )";
    }
}
