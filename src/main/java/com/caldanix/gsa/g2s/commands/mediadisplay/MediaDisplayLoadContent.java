package com.caldanix.gsa.g2s.commands.mediadisplay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.ValidateResult;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceLoadMediaContent;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceLoadMediaContentSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayEvent;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * mediaDisplay.loadContent: the host asks the media display to load content from a URI, with the commands and events it
 * may use.
 */
@AnnotationGSACommand(frameKey = MediaDisplayLoadContent.COMMAND_NAME, summary = MediaDisplayLoadContent.SUMMARY,
        commandTag = MediaDisplayLoadContent.COMMAND_NAME)
public class MediaDisplayLoadContent extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "loadContent";
    public static final String SUMMARY = "mediaDisplay.loadContent";
    public static final String EXPECTED_RESPONSE = "mediaDisplay.contentStatus";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = MediaDisplayContentStatus.class;

    /**
     * The content may be a decoded snapshot, a params-backed skeleton or whatever the caller
     * passed in.
     */
    private MediaDisplayDeviceLoadMediaContent content;

    public MediaDisplayLoadContent(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Everything is copied out of the node here, so later changes to the message's DOM do not
        // reach the command.
        this.content = new DecodedMediaDisplayDeviceLoadMediaContent(node);
    }

    public MediaDisplayLoadContent(final G2sDeviceIdentifier device, final MediaDisplayDeviceLoadMediaContent content) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // The content is kept by reference, not copied. writeCommand and validate read it at the
        // time they run.
        this.content = content;
    }

    /**
     * Built by the editors and scripts from named values: contentId, emdiReconnectTimer, mdAccessToken,
     * mdContentToken, mediaURI, emdiConnectionRequired; the others keep their defaults.
     */
    public MediaDisplayLoadContent(final G2sCommandDevice device, final CommandParams params) {
        // Each overridden getter reads params on every call, not once, so a change to params
        // between calls shows up. The last argument to each param call is the skeleton's own
        // value. getCommands and getEvents are not overridden and keep the skeleton's behaviour.
        this(device, new MediaDisplayDeviceLoadMediaContentSkeleton() {
            @Override
            public long getContentId() {
                // The first string is the display label; the second is the param name used by
                // scripts.
                return G2sBeanXml.param(params, "Content ID", "contentId", super.getContentId());
            }

            @Override
            public long getEmdiReconnectTimer() {
                return G2sBeanXml.param(params, "Emdi Reconnect Timer", "emdiReconnectTimer",
                        super.getEmdiReconnectTimer());
            }

            @Override
            public long getMdAccessToken() {
                return G2sBeanXml.param(params, "Md Access Token", "mdAccessToken", super.getMdAccessToken());
            }

            @Override
            public long getMdContentToken() {
                return G2sBeanXml.param(params, "Md Content Token", "mdContentToken", super.getMdContentToken());
            }

            @Override
            public String getMediaURI() {
                return G2sBeanXml.param(params, "Media URI", "mediaURI", super.getMediaURI());
            }

            @Override
            public boolean isEmdiConnectionRequired() {
                return G2sBeanXml.param(params, "Emdi Connection Required", "emdiConnectionRequired",
                        super.isEmdiConnectionRequired());
            }
        });
    }

    /** A MediaDisplayDeviceLoadMediaContent read from its element. */
    static final class DecodedMediaDisplayDeviceLoadMediaContent implements MediaDisplayDeviceLoadMediaContent {

        /**
         * getCommands returns this list itself, without a copy.
         */
        private final java.util.List<MediaDisplayDeviceCommand> commands = new java.util.ArrayList<>();
        private final long contentId;
        private final long emdiReconnectTimer;
        /**
         * getEvents returns this list itself, without a copy.
         */
        private final java.util.List<MediaDisplayEvent> events = new java.util.ArrayList<>();
        private final long mdAccessToken;
        private final long mdContentToken;
        private final String mediaURI;
        private final boolean emdiConnectionRequired;

        DecodedMediaDisplayDeviceLoadMediaContent(final Element element) {
            // Each mdCommand child becomes one ContentCommand. With no such children, the list
            // stays empty.
            for (final Element child : G2sXml.children(element, "mdCommand")) {
                this.commands.add(new ContentCommand(child));
            }
            this.contentId = G2sXml.readLong(element, "contentId");
            this.emdiReconnectTimer = G2sXml.readLong(element, "emdiReconnectTimer");
            // Each mdEvent child becomes one ContentEvent. With no such children, the list stays
            // empty.
            for (final Element child : G2sXml.children(element, "mdEvent")) {
                this.events.add(new ContentEvent(child));
            }
            this.mdAccessToken = G2sXml.readLong(element, "mdAccessToken");
            this.mdContentToken = G2sXml.readLong(element, "mdContentToken");
            // A missing mediaURI becomes an empty string, so decoded content never returns null
            // here. validate then reports it as empty.
            this.mediaURI = textOf(G2sXml.readString(element, "mediaURI"));
            this.emdiConnectionRequired = G2sXml.readBoolean(element, "emdiConnectionRequired");
        }

        @Override
        public Collection<? extends MediaDisplayDeviceCommand> getCommands() {
            return this.commands;
        }

        @Override
        public long getContentId() {
            return this.contentId;
        }

        @Override
        public long getEmdiReconnectTimer() {
            return this.emdiReconnectTimer;
        }

        @Override
        public Collection<? extends MediaDisplayEvent> getEvents() {
            return this.events;
        }

        @Override
        public long getMdAccessToken() {
            return this.mdAccessToken;
        }

        @Override
        public long getMdContentToken() {
            return this.mdContentToken;
        }

        @Override
        public String getMediaURI() {
            return this.mediaURI;
        }

        @Override
        public boolean isEmdiConnectionRequired() {
            return this.emdiConnectionRequired;
        }
    }

    /** The content to load. */
    public MediaDisplayDeviceLoadMediaContent getContent() {
        return this.content;
    }

    /** Checks the content's media URI: it must be present and an absolute URI. */
    public ValidateResult validate() {
        // Content built by other means may return null, so null is checked as well as blank.
        final String mediaUri = this.content.getMediaURI();
        // A blank or whitespace-only URI is rejected; for example, "  " fails.
        if (mediaUri == null || mediaUri.trim().isEmpty()) {
            return new ValidateResult("IGT_MDX003", "The mediaURI is empty");
        }
        try {
            // Trimmed first, so surrounding spaces do not cause a syntax error. Absolute means the
            // URI has a scheme, so a bare path such as "content/index.html" fails.
            if (!new URI(mediaUri.trim()).isAbsolute()) {
                return new ValidateResult("IGT_MDX003", "The mediaURI " + mediaUri + " is not absolute");
            }
        } catch (final URISyntaxException e) {
            // The parser's own message becomes the reason. All three failures share the code
            // IGT_MDX003.
            return new ValidateResult("IGT_MDX003", e.getMessage());
        }
        return ValidateResult.SUCCESS;
    }

    /** A command the content may use, read from its element. */
    static final class ContentCommand implements MediaDisplayDeviceCommand {

        private final String commandElement;
        private final String functionalGroup;

        ContentCommand(final Element element) {
            // Missing text becomes an empty string, so these getters never return null.
            this.commandElement = textOf(G2sXml.readString(element, "commandElement"));
            this.functionalGroup = textOf(G2sXml.readString(element, "functionalGroup"));
        }

        @Override
        public String getCommandElement() {
            return this.commandElement;
        }

        @Override
        public String getFunctionalGroup() {
            return this.functionalGroup;
        }
    }

    /** An event the content may report, read from its element. */
    static final class ContentEvent implements MediaDisplayEvent {

        private final String eventCode;
        private final String eventText;

        ContentEvent(final Element element) {
            // Missing text becomes an empty string, so these getters never return null.
            this.eventCode = textOf(G2sXml.readString(element, "eventCode"));
            this.eventText = textOf(G2sXml.readString(element, "eventText"));
        }

        @Override
        public String getEventCode() {
            return this.eventCode;
        }

        @Override
        public String getEventText() {
            return this.eventText;
        }
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Children are appended in the order of these statements. Moving a block changes the
        // element order of the written command.
        for (final MediaDisplayDeviceCommand item : this.content.getCommands()) {
            final Element itemElement = G2sXml.addChild(commandElement, "mdCommand");
            G2sXml.write(itemElement, "commandElement", item.getCommandElement());
            G2sXml.write(itemElement, "functionalGroup", item.getFunctionalGroup());
        }
        G2sXml.write(commandElement, "contentId", this.content.getContentId());
        G2sXml.write(commandElement, "emdiReconnectTimer", this.content.getEmdiReconnectTimer());
        for (final MediaDisplayEvent item : this.content.getEvents()) {
            final Element itemElement = G2sXml.addChild(commandElement, "mdEvent");
            G2sXml.write(itemElement, "eventCode", item.getEventCode());
            G2sXml.write(itemElement, "eventText", item.getEventText());
        }
        G2sXml.write(commandElement, "mdAccessToken", this.content.getMdAccessToken());
        G2sXml.write(commandElement, "mdContentToken", this.content.getMdContentToken());
        // Written untrimmed, even though validate trims it before checking.
        G2sXml.write(commandElement, "mediaURI", this.content.getMediaURI());
        G2sXml.write(commandElement, "emdiConnectionRequired", this.content.isEmdiConnectionRequired());
    }

    /**
     * Maps a missing value to an empty string, so decoded strings are never null.
     */
    private static String textOf(final String value) {
        return (value == null) ? "" : value;
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
