package com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay;

import com.caldanix.gsa.g2s.core.enums.SoftwareType;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import org.w3c.dom.Element;

/**
 * The G2S MediaDisplayDeviceProfile data: its attributes, as carried in G2S XML.
 */
public class MediaDisplayDeviceProfile {
    private long configurationId;
    private String commands;
    private String contentHeight;
    private String contentWidth;
    private String events;
    private int httpTransferMaxRetries;
    private int httpTransferTimeout;
    private String localConnectionPort;
    private String mediaDisplayDescription;
    private String mediaDisplayHeight;
    private String mediaDisplayPosition;
    private String mediaDisplayPriority;
    private String mediaDisplayType;
    private String mediaDisplayWidth;
    private String minLogEntries;

    /** The id of the configuration the profile belongs to. */
    public long getConfigurationId() {
        return this.configurationId;
    }

    public String getCommands() {
        return this.commands;
    }

    public String getContentHeight() {
        return this.contentHeight;
    }

    public String getContentWidth() {
        return this.contentWidth;
    }

    public String getEvents() {
        return this.events;
    }

    public int getHttpTransferMaxRetries() {
        return this.httpTransferMaxRetries;
    }

    public int getHttpTransferTimeout() {
        return this.httpTransferTimeout;
    }

    public String getLocalConnectionPort() {
        return this.localConnectionPort;
    }

    public String getMediaDisplayDescription() {
        return this.mediaDisplayDescription;
    }

    public String getMediaDisplayHeight() {
        return this.mediaDisplayHeight;
    }

    public String getMediaDisplayPosition() {
        return this.mediaDisplayPosition;
    }

    public String getMediaDisplayPriority() {
        return this.mediaDisplayPriority;
    }

    public String getMediaDisplayType() {
        return this.mediaDisplayType;
    }

    public String getMediaDisplayWidth() {
        return this.mediaDisplayWidth;
    }

    public String getMinLogEntries() {
        return this.minLogEntries;
    }

    /** Reads the G2S attributes of this binding from its element. */
    public static MediaDisplayDeviceProfile fromElement(final Element element) {
        final MediaDisplayDeviceProfile result = new MediaDisplayDeviceProfile();
        result.configurationId = G2sXml.readLong(element, "configurationId");
        result.commands = G2sXml.readString(element, "commands");
        result.contentHeight = G2sXml.readString(element, "contentHeight");
        result.contentWidth = G2sXml.readString(element, "contentWidth");
        result.events = G2sXml.readString(element, "events");
        result.httpTransferMaxRetries = G2sXml.readInt(element, "httpTransferMaxRetries");
        result.httpTransferTimeout = G2sXml.readInt(element, "httpTransferTimeout");
        result.localConnectionPort = G2sXml.readString(element, "localConnectionPort");
        result.mediaDisplayDescription = G2sXml.readString(element, "mediaDisplayDescription");
        result.mediaDisplayHeight = G2sXml.readString(element, "mediaDisplayHeight");
        result.mediaDisplayPosition = G2sXml.readString(element, "mediaDisplayPosition");
        result.mediaDisplayPriority = G2sXml.readString(element, "mediaDisplayPriority");
        result.mediaDisplayType = G2sXml.readString(element, "mediaDisplayType");
        result.mediaDisplayWidth = G2sXml.readString(element, "mediaDisplayWidth");
        result.minLogEntries = G2sXml.readString(element, "minLogEntries");
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        G2sXml.write(element, "configurationId", this.configurationId);
        G2sXml.write(element, "commands", this.commands);
        G2sXml.write(element, "contentHeight", this.contentHeight);
        G2sXml.write(element, "contentWidth", this.contentWidth);
        G2sXml.write(element, "events", this.events);
        G2sXml.write(element, "httpTransferMaxRetries", this.httpTransferMaxRetries);
        G2sXml.write(element, "httpTransferTimeout", this.httpTransferTimeout);
        G2sXml.write(element, "localConnectionPort", this.localConnectionPort);
        G2sXml.write(element, "mediaDisplayDescription", this.mediaDisplayDescription);
        G2sXml.write(element, "mediaDisplayHeight", this.mediaDisplayHeight);
        G2sXml.write(element, "mediaDisplayPosition", this.mediaDisplayPosition);
        G2sXml.write(element, "mediaDisplayPriority", this.mediaDisplayPriority);
        G2sXml.write(element, "mediaDisplayType", this.mediaDisplayType);
        G2sXml.write(element, "mediaDisplayWidth", this.mediaDisplayWidth);
        G2sXml.write(element, "minLogEntries", this.minLogEntries);
    }

    /**
     * The G2S MediaDisplayDeviceCapability data, as its attributes are read and written.
     */
    public interface MediaDisplayDeviceCapability {
        String getFileExtension();
        SoftwareType getSoftwareType();
        String getSoftwareVersion();
    }
}
