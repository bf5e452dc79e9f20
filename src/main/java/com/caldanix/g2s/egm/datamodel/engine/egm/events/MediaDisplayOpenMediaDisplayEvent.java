/*
 * Message-bus event for opening a media display, sent with event id OpenMediaDisplayDevice;
 * toDisplayable shows the device id in brackets, and toString wraps the base class text in this
 * class name.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.events;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;

public class MediaDisplayOpenMediaDisplayEvent extends AbstractMediaDisplayMBEvent
{
    public MediaDisplayOpenMediaDisplayEvent(final EgmId egmId,
                                             final MediaDisplayDevice device)
    {
        super(egmId, "OpenMediaDisplayDevice", device);
    }

    public String toDisplayable()
    {
        return "Open Media Display[" + getDevice().getDeviceId() + "]";
    }

    @Override
    public String toString()
    {
        return "MediaDisplayOpenMediaDisplayEvent( " + super.toString() + " )";
    }
}
