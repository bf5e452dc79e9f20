package com.caldanix.gsa.g2s.commands.bonus;

import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

/**
 * bonus.bonusActivity: the bonus host's heart beat to a bonus device, telling whether it is active.
 */
@AnnotationGSACommand(frameKey = BonusBonusActivity.COMMAND_NAME, summary = BonusBonusActivity.SUMMARY,
        commandTag = BonusBonusActivity.COMMAND_NAME)
public class BonusBonusActivity extends BonusActivityCommandSkeleton implements HostRequest {

    /**
     * The annotation uses this value for both the wire name and the command tag, so changing it
     * changes both.
     */
    public static final String COMMAND_NAME = "bonusActivity";
    public static final String SUMMARY = "bonus.bonusActivity";

    public BonusBonusActivity(final G2sMessage message) {
        super(message);
    }

    public BonusBonusActivity(final G2sDeviceIdentifier device, final boolean bonusActive) {
        super(device, bonusActive);
    }

    /** Bonusing active. */
    public BonusBonusActivity(final G2sDeviceIdentifier device) {
        // True here matches the default for a received message that has no bonusActive attribute.
        this(device, true);
    }

    /** Built by the editors and scripts from named values: bonusActive. */
    public BonusBonusActivity(final G2sCommandDevice device, final CommandParams params) {
        // The value comes from params and falls back to true when it is not given there.
        this(device, G2sBeanXml.param(params, "Bonus Active", "bonusActive", true));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }
}
