package com.caldanix.gsa.g2s.commands.bonus;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.MulticastCommand;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfo;

import org.w3c.dom.Element;

/**
 * bonus.setBonusAwardMulticast: the host awards a bonus to the players of a multicast group.
 */
@AnnotationGSACommand(frameKey = BonusSetBonusAwardMulticast.COMMAND_NAME,
        summary = BonusSetBonusAwardMulticast.SUMMARY,
        commandTag = BonusSetBonusAwardMulticast.COMMAND_NAME)
public class BonusSetBonusAwardMulticast extends AbstractG2SCommand implements HostRequest, MulticastCommand {

    public static final String COMMAND_NAME = "setBonusAwardMulticast";
    public static final String SUMMARY = "bonus.setBonusAwardMulticast";

    private MulticastId multicastId;

    private BonusSetBonusAwardInfo bonusAward;

    public BonusSetBonusAwardMulticast(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // multicastId stays null on this path, so getMulticastId falls back to
        // super.getMulticastId() for a command read from a message.
        this.bonusAward = new BonusSetBonusAward.BonusAwardImpl(node);
    }

    public BonusSetBonusAwardMulticast(final MulticastId multicastId, final BonusSetBonusAwardInfo bonusAward) {
        // With no device given, the command is addressed to all bonus devices through
        // DeviceId.ALL_DEVICES.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), new DeviceIdentifierImpl(DeviceClass.BONUS,
                DeviceId.ALL_DEVICES));
        // Every constructor holds the award as a BonusAwardImpl, which is the form writeCommand
        // hands to BonusAwardImpl.write.
        this.bonusAward = new BonusSetBonusAward.BonusAwardImpl(bonusAward);
        this.multicastId = multicastId;
    }

    /** An award to the multicast group of this bonus device. */
    public BonusSetBonusAwardMulticast(final G2sDeviceIdentifier device, final MulticastId multicastId,
            final BonusSetBonusAwardInfo bonusAward) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.multicastId = multicastId;
        this.bonusAward = new BonusSetBonusAward.BonusAwardImpl(bonusAward);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The multicast group the command is sent to (or came in on). */
    @Override
    public MulticastId getMulticastId() {
        // A non-null field wins. Null means the message constructor built this, and the superclass
        // value is used instead.
        return (this.multicastId != null) ? this.multicastId : super.getMulticastId();
    }

    public BonusSetBonusAwardInfo getBonusAward() {
        return this.bonusAward;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Only the award is written into the command element. The multicast id is not written
        // here.
        BonusSetBonusAward.BonusAwardImpl.write(commandElement, this.bonusAward);
    }
}
