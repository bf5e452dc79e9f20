/*
 * Message-bus event making one content item active on a media display, with event id
 * SetActiveContent; unlike the load and release events it stores the content object itself and
 * exposes it through a getter.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.events;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;

public final class MediaDisplaySetActiveContentEvent extends AbstractMediaDisplayMBEvent
{
    private final MediaDisplayDevice.IgtMediaDeviceContentImpl mediaContent;

    public MediaDisplaySetActiveContentEvent(final EgmId egmId,
                                             final MediaDisplayDevice device,
                                             final MediaDisplayDevice.IgtMediaDeviceContentImpl mediaContent)
    {
        super(egmId, "SetActiveContent", device);
        this.mediaContent = mediaContent;
    }

    public MediaDisplayDevice.IgtMediaDeviceContentImpl getMediaContent()
    {
        return mediaContent;
    }

    /**
     * Reads the content and transaction ids from the stored content object at call time, so it
     * needs a non-null content.
     */
    public String toDisplayable()
    {
        return "Set Active Content[" + getDevice().getDeviceId() + "] contentId="
            + mediaContent.getContentId() + ", transactionId=" + mediaContent.getTransactionId();
    }

    @Override
    public String toString()
    {
        return "MediaDisplaySetActiveContentEvent( " + super.toString() + " )";
    }
}
