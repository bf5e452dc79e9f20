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
 * cashout.getHostCashoutLogStatus: the host asks for the state of the host cashout log. It has no fields.
 */
@AnnotationGSACommand(frameKey = CashoutGetHostCashoutLogStatus.COMMAND_NAME,
        summary = CashoutGetHostCashoutLogStatus.SUMMARY, commandTag = CashoutGetHostCashoutLogStatus.COMMAND_NAME)
public class CashoutGetHostCashoutLogStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getHostCashoutLogStatus";
    public static final String SUMMARY = "cashout.getHostCashoutLogStatus";
    /**
     * Must equal CashoutHostCashoutLogStatus.SUMMARY, which is what EXPECTED_RESPONSE_CLASS names.
     */
    public static final String EXPECTED_RESPONSE = "cashout.hostCashoutLogStatus";
    public static final Class<CashoutHostCashoutLogStatus> EXPECTED_RESPONSE_CLASS = CashoutHostCashoutLogStatus.class;

    /**
     * There is nothing to read, because the command element carries no attributes.
     */
    public CashoutGetHostCashoutLogStatus(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
    }

    public CashoutGetHostCashoutLogStatus(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public CashoutGetHostCashoutLogStatus(final G2sCommandDevice device, final CommandParams params) {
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
