package com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay;

import com.caldanix.gsa.g2s.core.enums.SoftwareType;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.w3c.dom.Element;

/**
 * The G2S MediaDisplayDeviceProfile data: its attributes, as carried in G2S XML.
 */
public class MediaDisplayDeviceProfile {
    /**
     * Plain fields stay at their Java defaults until fromElement sets them. The two lists are
     * final, start empty and are filled only by fromElement.
     */
    private long configurationId;
    private final List<MediaDisplayDeviceCommand> commands = new ArrayList<>();
    private String contentHeight;
    private String contentWidth;
    private final List<MediaDisplayEvent> events = new ArrayList<>();
    private int httpTransferMaxRetries;
    private int httpTransferTimeout;
    private String localConnectionPort;
    private String mediaDisplayDescription;
    private String mediaDisplayHeight;
    private String mediaDisplayPosition;
    private String mediaDisplayPriority;
    private String mediaDisplayType;
    private String mediaDisplayWidth;
    /**
     * Held and carried as text, like the sizes, port, position and priority. No number is parsed
     * from it.
     */
    private String minLogEntries;

    /** The id of the configuration the profile belongs to. */
    public long getConfigurationId() {
        return this.configurationId;
    }

    /** The commands the display's content may use. */
    public Collection<? extends MediaDisplayDeviceCommand> getCommands() {
        // The commands in the order the mdCommand children were read.
        return this.commands;
    }

    public String getContentHeight() {
        return this.contentHeight;
    }

    public String getContentWidth() {
        return this.contentWidth;
    }

    /** The events the display's content may report. */
    public Collection<? extends MediaDisplayEvent> getEvents() {
        // The events in the order the mdEvent children were read.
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
        // A fresh profile on each call, so the lists are empty before the loops add to them.
        final MediaDisplayDeviceProfile result = new MediaDisplayDeviceProfile();
        result.configurationId = G2sXml.readLong(element, "configurationId");
        result.contentHeight = G2sXml.readString(element, "contentHeight");
        result.contentWidth = G2sXml.readString(element, "contentWidth");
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
        // One Item per mdCommand child, in the order G2sXml.children gives them. commandElement
        // becomes the first value and functionalGroup the second.
        for (final Element child : G2sXml.children(element, "mdCommand")) {
            result.commands.add(new Item(G2sXml.readString(child, "commandElement"), G2sXml.readString(child, "functionalGroup")));
        }
        // Events use the same Item type: eventCode is the first value and eventText the second.
        for (final Element child : G2sXml.children(element, "mdEvent")) {
            result.events.add(new Item(G2sXml.readString(child, "eventCode"), G2sXml.readString(child, "eventText")));
        }
        return result;
    }

    /** Writes the G2S attributes of this binding onto its element. */
    public void writeTo(final Element element) {
        // These attribute names must stay in step with the ones fromElement reads.
        G2sXml.write(element, "configurationId", this.configurationId);
        G2sXml.write(element, "contentHeight", this.contentHeight);
        G2sXml.write(element, "contentWidth", this.contentWidth);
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
        // Children are added after the attributes: one mdCommand per command, then one mdEvent per
        // event, each group in list order.
        for (final MediaDisplayDeviceCommand item : this.commands) {
            final Element child = G2sXml.addChild(element, "mdCommand");
            G2sXml.write(child, "commandElement", item.getCommandElement());
            G2sXml.write(child, "functionalGroup", item.getFunctionalGroup());
        }
        for (final MediaDisplayEvent item : this.events) {
            final Element child = G2sXml.addChild(element, "mdEvent");
            G2sXml.write(child, "eventCode", item.getEventCode());
            G2sXml.write(child, "eventText", item.getEventText());
        }
    }

    /** A command (element, functional group) or an event (code, text) of the profile, as read from its element. */
    private static final class Item implements MediaDisplayDeviceCommand, MediaDisplayEvent {
        /**
         * Which getters apply depends on whether the Item sits in commands or in events, since it
         * answers both interfaces.
         */
        private final String first;
        private final String second;

        /**
         * The values are kept as read, null included.
         */
        Item(final String first, final String second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public String getCommandElement() {
            // Both pairs of getters return the same two fields. So an Item read as a command also
            // answers as an event, with the same two strings.
            return this.first;
        }

        @Override
        public String getFunctionalGroup() {
            return this.second;
        }

        @Override
        public String getEventCode() {
            return this.first;
        }

        @Override
        public String getEventText() {
            return this.second;
        }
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
