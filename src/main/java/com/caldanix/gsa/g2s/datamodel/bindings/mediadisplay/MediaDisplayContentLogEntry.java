package com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay;

import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayShowMediaDisplay;
import com.caldanix.gsa.g2s.core.enums.ContentState;
import com.caldanix.gsa.g2s.core.enums.MediaDisplayConnectException;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.Calendar;
import org.w3c.dom.Element;

/**
 * The G2S MediaDisplayContentLogEntry data: its attributes, as carried in G2S XML.
 */
public class MediaDisplayContentLogEntry extends G2sLogEntry {
    private MediaDisplayConnectException mediaDisplayConnectException;
    private long contentId;
    private Calendar contentLoadedDateTime;
    private ContentState contentState;
    private DeviceId deviceId;
    /**
     * shown is held only in memory: fromElement and writeTo both leave it out, so an entry read
     * from XML starts with shown false.
     */
    private boolean shown;

    public MediaDisplayContentLogEntry() {
    }

    /** An entry of this log sequence and transaction. */
    protected MediaDisplayContentLogEntry(final long logSequence, final long transactionId) {
        super(logSequence, transactionId);
    }

    /** The entry of content the host asked the device to load in this transaction: loaded now, not yet shown. */
    public MediaDisplayContentLogEntry(final DeviceId deviceId, final long transactionId,
        final MediaDisplayDeviceLoadMediaContent content) {
        // The log sequence is 0 here. Only the content id is taken from content; its other values
        // are not kept.
        super(0L, transactionId);
        this.deviceId = deviceId;
        this.contentId = content.getContentId();
        // Calendar.getInstance gives the current time in the default time zone and locale.
        this.contentLoadedDateTime = Calendar.getInstance();
        this.contentState = ContentState.CONTENT_LOADED;
        this.mediaDisplayConnectException = MediaDisplayConnectException.SUCCESSFUL;
    }

    public long getContentId() {
        return this.contentId;
    }

    public Calendar getContentLoadedDateTime() {
        return this.contentLoadedDateTime;
    }

    public ContentState getContentState() {
        return this.contentState;
    }

    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    public MediaDisplayConnectException getMediaDisplayConnectException() {
        return this.mediaDisplayConnectException;
    }

    /** Records the new values on this entry. */
    public void update(final ContentState contentState, final MediaDisplayConnectException mediaDisplayConnectException) {
        // Both values are replaced exactly as given, null included. shown is left as it was.
        this.contentState = contentState;
        this.mediaDisplayConnectException = mediaDisplayConnectException;
    }

    /** The display of the content has been hidden; the content keeps its state. */
    public void markAsHidden() {
        this.shown = false;
    }

    /** The host asked for the display of the content to be shown; the content keeps its state. */
    public void update(final MediaDisplayShowMediaDisplay show) {
        // Only the call itself matters: the entry is marked shown whatever the command holds.
        this.shown = true;
    }

    /** The content has been released from the display. */
    public void markContentReleased() {
        // Leaves shown and the connect result as they were.
        this.contentState = ContentState.CONTENT_RELEASED;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static MediaDisplayContentLogEntry fromElement(final Element element) {
        // logSequence and transactionId go through the protected constructor. The remaining
        // attributes are set on the fields directly.
        final MediaDisplayContentLogEntry result = new MediaDisplayContentLogEntry(G2sXml.readLong(element, "logSequence"),
            G2sXml.readLong(element, "transactionId"));
        result.contentId = G2sXml.readLong(element, "contentId");
        result.contentLoadedDateTime = G2sXml.readDateTime(element, "contentLoadedDateTime");
        result.contentState = G2sXml.readEnum(element, "contentState", ContentState::getInstance);
        result.deviceId = G2sXml.readDeviceId(element, "deviceId");
        result.mediaDisplayConnectException = G2sXml.readEnum(element, "mediaDisplayConnectException", MediaDisplayConnectException::getInstance);
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // These attribute names must match the ones fromElement reads.
        G2sXml.write(element, "contentId", getContentId());
        G2sXml.write(element, "contentLoadedDateTime", getContentLoadedDateTime());
        G2sXml.write(element, "contentState", getContentState());
        G2sXml.write(element, "deviceId", getDeviceId());
        G2sXml.write(element, "mediaDisplayConnectException", getMediaDisplayConnectException());
    }

    @Override
    public String toString() {
        // Includes the in-memory shown flag, which the XML does not carry.
        return "contentLog[transactionId=" + getTransactionId() + ", contentId=" + getContentId() + ", contentState="
            + getContentState() + ", shown=" + this.shown + "]";
    }
}
