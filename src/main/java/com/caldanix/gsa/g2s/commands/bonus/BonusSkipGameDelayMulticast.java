package com.caldanix.gsa.g2s.commands.bonus;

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

import org.w3c.dom.Element;

/**
 * bonus.skipGameDelayMulticast: the host ends the game delay of the devices of a multicast group. It has no fields.
 */
@AnnotationGSACommand(frameKey = BonusSkipGameDelayMulticast.COMMAND_NAME,
        summary = BonusSkipGameDelayMulticast.SUMMARY,
        commandTag = BonusSkipGameDelayMulticast.COMMAND_NAME)
public class BonusSkipGameDelayMulticast extends AbstractG2SCommand implements HostRequest, MulticastCommand {

    public static final String COMMAND_NAME = "skipGameDelayMulticast";
    public static final String SUMMARY = "bonus.skipGameDelayMulticast";

    /**
     * Null for a parsed command; only the sending constructor sets it.
     */
    private MulticastId multicastId;
    public BonusSkipGameDelayMulticast(final G2sMessage message) {
        super(message);
    }

    public BonusSkipGameDelayMulticast(final MulticastId multicastId) {
        // Always addressed to BONUS with ALL_DEVICES. The group is carried separately in
        // multicastId.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), new DeviceIdentifierImpl(DeviceClass.BONUS,
                DeviceId.ALL_DEVICES));
        this.multicastId = multicastId;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The multicast group the command is sent to (or came in on). */
    @Override
    public MulticastId getMulticastId() {
        return (this.multicastId != null) ? this.multicastId : super.getMulticastId();
    }

    /**
     * The group is not written into the element, and neither is anything else.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
