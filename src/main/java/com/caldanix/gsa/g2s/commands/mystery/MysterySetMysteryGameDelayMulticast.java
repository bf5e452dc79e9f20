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
import com.caldanix.gsa.g2s.datamodel.bindings.mystery.MysterySetGameDelayInfo;

import org.w3c.dom.Element;

/**
 * mystery.setMysteryGameDelayMulticast: the host delays game play on the mystery devices of a multicast group.
 */
@AnnotationGSACommand(frameKey = MysterySetMysteryGameDelayMulticast.COMMAND_NAME,
        summary = MysterySetMysteryGameDelayMulticast.SUMMARY,
        commandTag = MysterySetMysteryGameDelayMulticast.COMMAND_NAME)
public class MysterySetMysteryGameDelayMulticast extends AbstractG2SCommand implements HostRequest, MulticastCommand {

    public static final String COMMAND_NAME = "setMysteryGameDelayMulticast";
    public static final String SUMMARY = "mystery.setMysteryGameDelayMulticast";

    /**
     * Null when built from a message; getMulticastId then falls back to the superclass.
     */
    private MulticastId multicastId;

    private MysterySetGameDelayInfo gameDelay;

    public MysterySetMysteryGameDelayMulticast(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Only the delay values come from the node; the multicast id is never read from it.
        this.gameDelay = new MysterySetMysteryGameDelay.GameDelayImpl(node);
    }

    public MysterySetMysteryGameDelayMulticast(final MulticastId multicastId, final MysterySetGameDelayInfo gameDelay) {
        // Addressed to all mystery devices, because the group, not a single device, receives the
        // command.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), new DeviceIdentifierImpl(DeviceClass.MYSTERY,
                DeviceId.ALL_DEVICES));
        // The given values are copied once, so later changes to gameDelay do not reach the
        // command.
        this.gameDelay = new MysterySetMysteryGameDelay.GameDelayImpl(gameDelay);
        this.multicastId = multicastId;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The multicast group the command is sent to (or came in on). */
    @Override
    public MulticastId getMulticastId() {
        // A group given at construction takes precedence over the one the superclass reports.
        return (this.multicastId != null) ? this.multicastId : super.getMulticastId();
    }

    public MysterySetGameDelayInfo getGameDelay() {
        return this.gameDelay;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Same attributes as the single-device command, so GameDelayImpl parses both forms.
        MysterySetMysteryGameDelay.GameDelayImpl.write(commandElement, this.gameDelay);
    }
}
