package com.caldanix.gsa.g2s.commands.sign;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.sign.DisplayPositionText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * sign.setDisplayText: the host sets the texts a sign shows.
 */
@AnnotationGSACommand(frameKey = SignSetDisplayText.COMMAND_NAME, summary = SignSetDisplayText.SUMMARY,
        commandTag = SignSetDisplayText.COMMAND_NAME)
public class SignSetDisplayText extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setDisplayText";
    public static final String SUMMARY = "sign.setDisplayText";
    public static final String EXPECTED_RESPONSE = "sign.signStatus";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = SignSignStatus.class;

    /**
     * Only the constructors add to this list. getValues hands out an unmodifiable view.
     */
    private final List<DisplayPositionText> values = new ArrayList<>();

    /**
     * Makes one DecodedDisplayPositionText per displayPositionText child, in document order. With
     * no such children the list stays empty.
     */
    public SignSetDisplayText(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        for (final Element child : G2sXml.children(node, "displayPositionText")) {
            this.values.add(new DecodedDisplayPositionText(child));
        }
    }

    /**
     * The elements are added as they are, not copied, and their texts are not passed through
     * textOf.
     */
    public SignSetDisplayText(final G2sDeviceIdentifier device,
            final Collection<? extends DisplayPositionText> values) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.values.addAll(values);
    }

    /** Built by the editors and scripts; its lists are left empty. */
    public SignSetDisplayText(final G2sCommandDevice device, final CommandParams params) {
        // params is not read. The list is final and only the constructors fill it, so this command
        // never carries any texts.
        this(device, Collections.emptyList());
    }

    /** A DisplayPositionText read from its element. */
    static final class DecodedDisplayPositionText implements DisplayPositionText {

        private final String displayGroup;
        private final int displayIndex;
        private final String displayText;
        private final int msgDuration;

        DecodedDisplayPositionText(final Element element) {
            // textOf turns a null read into an empty string, so a decoded entry never returns null
            // for displayGroup or displayText.
            this.displayGroup = textOf(G2sXml.readString(element, "displayGroup"));
            // The int values are read with readInt, which takes no default argument.
            this.displayIndex = G2sXml.readInt(element, "displayIndex");
            this.displayText = textOf(G2sXml.readString(element, "displayText"));
            this.msgDuration = G2sXml.readInt(element, "msgDuration");
        }

        @Override
        public String getDisplayGroup() {
            return this.displayGroup;
        }

        @Override
        public int getDisplayIndex() {
            return this.displayIndex;
        }

        @Override
        public String getDisplayText() {
            return this.displayText;
        }

        @Override
        public int getMsgDuration() {
            return this.msgDuration;
        }
    }

    /** The values the command sets. */
    public List<DisplayPositionText> getValues() {
        return Collections.unmodifiableList(this.values);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Adds one displayPositionText child per value, in list order. An empty list leaves the
        // command element empty.
        for (final DisplayPositionText value : this.values) {
            final Element child = G2sXml.addChild(commandElement, "displayPositionText");
            // Writes the same four tags the decoder reads.
            G2sXml.write(child, "displayGroup", value.getDisplayGroup());
            G2sXml.write(child, "displayIndex", value.getDisplayIndex());
            G2sXml.write(child, "displayText", value.getDisplayText());
            G2sXml.write(child, "msgDuration", value.getMsgDuration());
        }
    }

    private static String textOf(final String value) {
        // Only null is replaced. Every other string, including an empty one, is returned
        // unchanged.
        return (value == null) ? "" : value;
    }

    /** Reads the child elements of this name. */
    static <T> List<T> children(final Element element, final String name, final Function<Element, T> reader) {
        // Applies reader to each child with this name, in document order. Returns a new mutable
        // list, which is empty when there are no such children.
        final List<T> result = new ArrayList<>();
        for (final Element child : G2sXml.children(element, name)) {
            result.add(reader.apply(child));
        }
        return result;
    }
}
