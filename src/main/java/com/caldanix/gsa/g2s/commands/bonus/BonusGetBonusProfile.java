package com.caldanix.gsa.g2s.commands.bonus;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * bonus.getBonusProfile: the host asks for the profile of a bonus device. It has no fields.
 */
@AnnotationGSACommand(frameKey = BonusGetBonusProfile.COMMAND_NAME, summary = BonusGetBonusProfile.SUMMARY,
        commandTag = BonusGetBonusProfile.COMMAND_NAME)
public class BonusGetBonusProfile extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getBonusProfile";
    public static final String SUMMARY = "bonus.getBonusProfile";
    /**
     * Keep this paired with EXPECTED_RESPONSE_CLASS so the tag and the class name the same reply.
     */
    public static final String EXPECTED_RESPONSE = "bonus.bonusProfile";
    public static final Class<BonusBonusProfile> EXPECTED_RESPONSE_CLASS = BonusBonusProfile.class;

    public BonusGetBonusProfile(final G2sMessage message) {
        // Nothing is read from the command node, because the command carries no fields.
        super(message);
    }

    public BonusGetBonusProfile(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public BonusGetBonusProfile(final G2sCommandDevice device, final CommandParams params) {
        // params is ignored. Delegating keeps the current schema version that the device-only
        // constructor uses.
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
