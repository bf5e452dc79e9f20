package com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S MediaDeviceContentStatus data: its attributes, as carried in G2S XML.
 */
public class MediaDeviceContentStatus {
    private long contentId;
    private long transactionId;

    public long getContentId() {
        return this.contentId;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static MediaDeviceContentStatus fromElement(final Element element) {
        final MediaDeviceContentStatus result = new MediaDeviceContentStatus();
        result.contentId = G2sXml.readLong(element, "contentId");
        result.transactionId = G2sXml.readLong(element, "transactionId");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "contentId", this.contentId);
        G2sXml.write(element, "transactionId", this.transactionId);
    }
}
