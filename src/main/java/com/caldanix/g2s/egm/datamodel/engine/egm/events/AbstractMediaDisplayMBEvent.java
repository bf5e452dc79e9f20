/*
 * Base for message-bus events about one media display device; it hands the EGM id and event id to
 * AbstractMBEvent and keeps the device for subclasses.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.events;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDeviceContent;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.Collection;

public abstract class AbstractMediaDisplayMBEvent extends AbstractMBEvent
{
    private final MediaDisplayDevice device;

    protected AbstractMediaDisplayMBEvent(final EgmId egmId,
                                          final String eventId,
                                          final MediaDisplayDevice device)
    {
        super(egmId, eventId);
        this.device = device;
    }

    public MediaDisplayDevice getDevice()
    {
        return device;
    }

    /**
     * Queries the device on each call, so the result reflects the device at read time, not at
     * construction.
     */
    public Collection<? extends MediaDeviceContent> getLoadedMedia()
    {
        return device.getContent();
    }
}
