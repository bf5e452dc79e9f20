/*
 * Message-bus event for hiding a media display, sent with event id HideMediaDisplay; toDisplayable
 * shows the device id in brackets, and toString wraps the base class text in this class name.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.events;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;

public class MediaDisplayHideMediaDisplayEvent extends AbstractMediaDisplayMBEvent
{
    public MediaDisplayHideMediaDisplayEvent(final EgmId egmId,
                                             final MediaDisplayDevice device)
    {
        super(egmId, "HideMediaDisplay", device);
    }

    public String toDisplayable()
    {
        return "Hide Media Display[" + getDevice().getDeviceId() + "]";
    }

    @Override
    public String toString()
    {
        return "MediaDisplayHideMediaDisplayEvent( " + super.toString() + " )";
    }
}
