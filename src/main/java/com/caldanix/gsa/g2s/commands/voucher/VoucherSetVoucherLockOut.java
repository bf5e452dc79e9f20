package com.caldanix.gsa.g2s.commands.voucher;

import com.caldanix.core.types.CommandParams.CommandParamsException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * voucher.setVoucherLockOut: the host locks a voucher device out (for lockTimeOut milliseconds) or releases it.
 */
@AnnotationGSACommand(frameKey = VoucherSetVoucherLockOut.COMMAND_NAME, summary = VoucherSetVoucherLockOut.SUMMARY,
        commandTag = VoucherSetVoucherLockOut.COMMAND_NAME)
public class VoucherSetVoucherLockOut extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setVoucherLockOut";
    public static final String SUMMARY = "voucher.setVoucherLockOut";
    public static final String EXPECTED_RESPONSE = "voucher.voucherStatus";
    /**
     * Like setVoucherState, this request is answered with voucher.voucherStatus.
     */
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = VoucherVoucherStatus.class;

    private boolean lockOut;
    private String lockText;
    private long lockTimeOut;

    public VoucherSetVoucherLockOut(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.lockOut = G2sXml.readBoolean(node, "lockOut");
        // A missing lockText reads as "", never null.
        this.lockText = textOf(G2sXml.readString(node, "lockText"));
        // The value is in milliseconds. For example, 30000 locks the device for 30 seconds.
        this.lockTimeOut = G2sXml.readLong(node, "lockTimeOut");
    }

    public VoucherSetVoucherLockOut(final G2sDeviceIdentifier device, final boolean lockOut, final String lockText,
            final long lockTimeOut) {
        // lockText is kept as given, so unlike the message constructor this one can hold null.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.lockOut = lockOut;
        this.lockText = lockText;
        this.lockTimeOut = lockTimeOut;
    }

    /** Built by the editors and scripts from named values: lockOut, lockText, lockTimeOut. */
    public VoucherSetVoucherLockOut(final G2sDeviceIdentifier device,
            final CommandParams params) throws CommandParamsException {
        // Java evaluates the arguments left to right: lockOut, lockText, then lockTimeOut. The
        // first one that fails throws CommandParamsException, and no command is built.
        this(device, params.getBooleanParam("lockOut"), params.getStringParam("lockText"),
                params.getLongParam("lockTimeOut"));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Each presentation name must equal the param name the CommandParams constructor reads.
     */
    @AnnotationPresentation(name = "lockOut", isEditable = true, defaultValue = "true")
    public boolean isLockOut() {
        return this.lockOut;
    }

    @AnnotationPresentation(name = "lockText", isEditable = true, defaultValue = "")
    public String getLockText() {
        return this.lockText;
    }

    @AnnotationPresentation(name = "lockTimeOut", isEditable = true, defaultValue = "0")
    public long getLockTimeOut() {
        return this.lockTimeOut;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "lockOut", this.lockOut);
        // All three attributes are always written, lockText even when empty.
        G2sXml.write(commandElement, "lockText", this.lockText);
        G2sXml.write(commandElement, "lockTimeOut", this.lockTimeOut);
    }

    private static String textOf(final String value) {
        return (value == null) ? "" : value;
    }
}
