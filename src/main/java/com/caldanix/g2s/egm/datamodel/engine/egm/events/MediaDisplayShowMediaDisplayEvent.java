/*
 * Message-bus event for showing a media display, sent with event id ShowMediaDisplay;
 * toDisplayable shows the device id in brackets, and toString wraps the base class text in this
 * class name.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.events;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;

public class MediaDisplayShowMediaDisplayEvent extends AbstractMediaDisplayMBEvent
{
    public MediaDisplayShowMediaDisplayEvent(final EgmId egmId,
                                             final MediaDisplayDevice device)
    {
        super(egmId, "ShowMediaDisplay", device);
    }

    public String toDisplayable()
    {
        return "Show Media Display[" + getDevice().getDeviceId() + "]";
    }

    @Override
    public String toString()
    {
        return "MediaDisplayShowMediaDisplayEvent( " + super.toString() + " )";
    }
}
