/*
 * Message-bus event asking a media display to release content, with event id ReleaseMediaContent;
 * it carries a configuration id, not a content id, plus a transaction id.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.events;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;

public class MediaDisplayReleaseContentEvent extends AbstractMediaDisplayMBEvent
{
    private final long configurationId;

    private final long transactionId;

    public MediaDisplayReleaseContentEvent(final EgmId egmId,
                                           final MediaDisplayDevice device,
                                           final long configurationId,
                                           final long transactionId)
    {
        super(egmId, "ReleaseMediaContent", device);
        this.configurationId = configurationId;
        this.transactionId = transactionId;
    }

    /**
     * Both stored ids appear only in this text: configurationId 4 and transactionId 9 give a
     * suffix of configurationId=4, transactionId=9 after the bracketed device id.
     */
    public String toDisplayable()
    {
        return "Release Content[" + getDevice().getDeviceId() + "] configurationId=" + configurationId
            + ", transactionId=" + transactionId;
    }

    @Override
    public String toString()
    {
        return "MediaDisplayReleaseContentEvent( " + super.toString() + " )";
    }
}
