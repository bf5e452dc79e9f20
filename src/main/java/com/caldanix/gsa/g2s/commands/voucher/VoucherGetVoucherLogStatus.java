package com.caldanix.gsa.g2s.commands.voucher;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * voucher.getVoucherLogStatus: the host asks for the state of the voucher log.
 */
@AnnotationGSACommand(frameKey = VoucherGetVoucherLogStatus.COMMAND_NAME, summary = VoucherGetVoucherLogStatus.SUMMARY,
        commandTag = VoucherGetVoucherLogStatus.COMMAND_NAME)
public class VoucherGetVoucherLogStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getVoucherLogStatus";
    public static final String SUMMARY = "voucher.getVoucherLogStatus";
    public static final String EXPECTED_RESPONSE = "voucher.voucherLogStatus";
    /**
     * Keep this and EXPECTED_RESPONSE pointing at the same command.
     */
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = VoucherVoucherLogStatus.class;

    public VoucherGetVoucherLogStatus(final G2sMessage message) {
        // The command element carries no fields, so nothing is read beyond what the base
        // constructor takes.
        super(message);
    }

    public VoucherGetVoucherLogStatus(final G2sDeviceIdentifier device) {
        // Built for sending, so it is stamped with the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public VoucherGetVoucherLogStatus(final G2sCommandDevice device, final CommandParams params) {
        // params is never read, because this command has no values to take from it.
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
