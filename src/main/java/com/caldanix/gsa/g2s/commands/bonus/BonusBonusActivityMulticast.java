package com.caldanix.gsa.g2s.commands.bonus;

import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.MulticastCommand;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;

/**
 * bonus.bonusActivityMulticast: the bonus host's heart beat to the bonus devices of a multicast group.
 */
@AnnotationGSACommand(frameKey = BonusBonusActivityMulticast.COMMAND_NAME,
        summary = BonusBonusActivityMulticast.SUMMARY,
        commandTag = BonusBonusActivityMulticast.COMMAND_NAME)
public class BonusBonusActivityMulticast extends BonusActivityCommandSkeleton implements HostRequest, MulticastCommand {

    public static final String COMMAND_NAME = "bonusActivityMulticast";
    public static final String SUMMARY = "bonus.bonusActivityMulticast";

    /**
     * Not final, because only the sending constructor sets it. A received command leaves it null.
     */
    private MulticastId multicastId;

    public BonusBonusActivityMulticast(final G2sMessage message) {
        super(message);
    }

    public BonusBonusActivityMulticast(final MulticastId multicastId, final boolean bonusActive) {
        // The device identifier is the bonus class with all devices. The group itself is held in
        // multicastId.
        super(new DeviceIdentifierImpl(DeviceClass.BONUS, DeviceId.ALL_DEVICES), bonusActive);
        this.multicastId = multicastId;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The multicast group the command is sent to (or came in on). */
    @Override
    public MulticastId getMulticastId() {
        // The group given at construction wins. If none was given, the value the base class holds
        // is returned.
        return (this.multicastId != null) ? this.multicastId : super.getMulticastId();
    }
}
