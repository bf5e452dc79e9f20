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
 * voucher.getVoucherStatus: the host asks for the status of a voucher device.
 */
@AnnotationGSACommand(frameKey = VoucherGetVoucherStatus.COMMAND_NAME, summary = VoucherGetVoucherStatus.SUMMARY,
        commandTag = VoucherGetVoucherStatus.COMMAND_NAME)
public class VoucherGetVoucherStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getVoucherStatus";
    public static final String SUMMARY = "voucher.getVoucherStatus";
    public static final String EXPECTED_RESPONSE = "voucher.voucherStatus";
    /**
     * Keep this and EXPECTED_RESPONSE pointing at the same command.
     */
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = VoucherVoucherStatus.class;

    public VoucherGetVoucherStatus(final G2sMessage message) {
        // The command element carries no fields, so nothing is read beyond what the base
        // constructor takes.
        super(message);
    }

    public VoucherGetVoucherStatus(final G2sDeviceIdentifier device) {
        // Built for sending, so it is stamped with the current schema version.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** Built by the editors and scripts from named values; this command has none. */
    public VoucherGetVoucherStatus(final G2sCommandDevice device, final CommandParams params) {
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
