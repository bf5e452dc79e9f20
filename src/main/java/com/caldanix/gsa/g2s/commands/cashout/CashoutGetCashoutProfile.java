package com.caldanix.gsa.g2s.commands.cashout;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * cashout.getCashoutProfile: the host asks for the profile of a cashout device. It has no fields.
 */
@AnnotationGSACommand(frameKey = CashoutGetCashoutProfile.COMMAND_NAME, summary = CashoutGetCashoutProfile.SUMMARY,
        commandTag = CashoutGetCashoutProfile.COMMAND_NAME)
public class CashoutGetCashoutProfile extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getCashoutProfile";
    public static final String SUMMARY = "cashout.getCashoutProfile";
    /**
     * Must equal CashoutCashoutProfile.SUMMARY, which is what EXPECTED_RESPONSE_CLASS names.
     */
    public static final String EXPECTED_RESPONSE = "cashout.cashoutProfile";
    public static final Class<CashoutCashoutProfile> EXPECTED_RESPONSE_CLASS = CashoutCashoutProfile.class;

    /**
     * There is nothing to read, because the command element carries no attributes.
     */
    public CashoutGetCashoutProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
    }

    public CashoutGetCashoutProfile(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public CashoutGetCashoutProfile(final G2sCommandDevice device, final CommandParams params) {
        // The params are ignored, since this command carries no values.
        this(device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Leaves the command element empty. A new field would have to be written here and read in the
     * message constructor.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
