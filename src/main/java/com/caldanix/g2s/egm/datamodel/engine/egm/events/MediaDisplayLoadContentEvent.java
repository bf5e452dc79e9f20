/*
 * Message-bus event asking a media display to load content, with event id LoadMediaContent; beside
 * the device it carries a content id and a transaction id.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.events;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;

public final class MediaDisplayLoadContentEvent extends AbstractMediaDisplayMBEvent
{
    private final long contentId;

    private final long transactionId;

    public MediaDisplayLoadContentEvent(final EgmId egmId,
                                        final MediaDisplayDevice device,
                                        final long contentId,
                                        final long transactionId)
    {
        super(egmId, "LoadMediaContent", device);
        this.contentId = contentId;
        this.transactionId = transactionId;
    }

    /**
     * With contentId 7 and transactionId 11 the text ends in contentId=7, transactionId=11; this
     * class has no getters for either id, so they surface only in this text.
     */
    public String toDisplayable()
    {
        return "Load Content[" + getDevice().getDeviceId() + "] contentId=" + contentId
            + ", transactionId=" + transactionId;
    }

    @Override
    public String toString()
    {
        return "MediaDisplayLoadContentEvent( " + super.toString() + " )";
    }
}
