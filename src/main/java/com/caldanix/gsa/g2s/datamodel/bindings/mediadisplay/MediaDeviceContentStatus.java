package com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S MediaDeviceContentStatus data: the content ({@code contentId}) and the load transaction
 * ({@code transactionId}) it came with, as carried in G2S XML.
 */
public class MediaDeviceContentStatus {
    private long contentId;
    private long transactionId;

    /**
     * Both ids stay 0, since the class has no setters.
     */
    public MediaDeviceContentStatus() {
    }

    /** The content of this id, loaded in this transaction. */
    public MediaDeviceContentStatus(final long contentId, final long transactionId) {
        this.contentId = contentId;
        this.transactionId = transactionId;
    }

    public long getContentId() {
        return this.contentId;
    }

    public long getTransactionId() {
        return this.transactionId;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static MediaDeviceContentStatus fromElement(final Element element) {
        return new MediaDeviceContentStatus(G2sXml.readLong(element, "contentId"),
            G2sXml.readLong(element, "transactionId"));
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // MediaDeviceContent overrides this method and calls it first. These attribute names must
        // match the ones fromElement reads.
        G2sXml.write(element, "contentId", getContentId());
        G2sXml.write(element, "transactionId", getTransactionId());
    }
}
