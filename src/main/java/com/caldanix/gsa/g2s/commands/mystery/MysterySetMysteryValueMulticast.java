package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.MulticastCommand;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysteryDeviceLevelValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * mystery.setMysteryValueMulticast: the host sends the current values of mystery levels to a multicast group.
 */
@AnnotationGSACommand(frameKey = MysterySetMysteryValueMulticast.COMMAND_NAME,
        summary = MysterySetMysteryValueMulticast.SUMMARY,
        commandTag = MysterySetMysteryValueMulticast.COMMAND_NAME)
public class MysterySetMysteryValueMulticast extends AbstractG2SCommand implements HostRequest, MulticastCommand {

    public static final String COMMAND_NAME = "setMysteryValueMulticast";
    public static final String SUMMARY = "mystery.setMysteryValueMulticast";

    /**
     * Set only by the sending constructor. A parsed command leaves it null.
     */
    private MulticastId multicastId;

    private final List<MysteryDeviceLevelValue> levelValues = new ArrayList<>();

    public MysterySetMysteryValueMulticast(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        for (final Element child : G2sXml.children(node, "levelValue")) {
            // Reuses the unicast command's LevelValueImpl, so both forms parse a levelValue the
            // same way.
            this.levelValues.add(new MysterySetMysteryValue.LevelValueImpl(child));
        }
    }

    public MysterySetMysteryValueMulticast(final MulticastId multicastId,
            final Collection<? extends MysteryDeviceLevelValue> levelValues) {
        // Sent to every mystery device: the mystery class with DeviceId.ALL_DEVICES.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), new DeviceIdentifierImpl(DeviceClass.MYSTERY,
                DeviceId.ALL_DEVICES));
        // levelValues must not be null. Each value is rebuilt as a LevelValueImpl.
        addAll(levelValues);
        this.multicastId = multicastId;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The multicast group the command is sent to (or came in on). */
    @Override
    public MulticastId getMulticastId() {
        // An id given at construction wins. Otherwise the base class supplies the one the command
        // came in on.
        return (this.multicastId != null) ? this.multicastId : super.getMulticastId();
    }

    public List<MysteryDeviceLevelValue> getLevelValues() {
        return Collections.unmodifiableList(this.levelValues);
    }

    private void addAll(final Collection<? extends MysteryDeviceLevelValue> values) {
        for (final MysteryDeviceLevelValue value : values) {
            this.levelValues.add(new MysterySetMysteryValue.LevelValueImpl(value));
        }
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final MysteryDeviceLevelValue value : this.levelValues) {
            // Same writer as setMysteryValue, so both forms emit identical levelValue children.
            MysterySetMysteryValue.LevelValueImpl.write(G2sXml.addChild(commandElement, "levelValue"), value);
        }
    }
}
