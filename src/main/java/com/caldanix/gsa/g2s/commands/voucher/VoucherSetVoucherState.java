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
 * voucher.setVoucherState: the host enables or disables a voucher device.
 */
@AnnotationGSACommand(frameKey = VoucherSetVoucherState.COMMAND_NAME, summary = VoucherSetVoucherState.SUMMARY,
        commandTag = VoucherSetVoucherState.COMMAND_NAME)
public class VoucherSetVoucherState extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setVoucherState";
    public static final String SUMMARY = "voucher.setVoucherState";
    public static final String EXPECTED_RESPONSE = "voucher.voucherStatus";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = VoucherVoucherStatus.class;

    private boolean enable;
    private String disableText;

    public VoucherSetVoucherState(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.enable = G2sXml.readBoolean(node, "enable");
        // A missing disableText reads as "", never null.
        this.disableText = textOf(G2sXml.readString(node, "disableText"));
    }

    public VoucherSetVoucherState(final G2sDeviceIdentifier device, final boolean enable, final String disableText) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.enable = enable;
        // disableText is kept as given, so unlike the message constructor this one can hold null.
        this.disableText = disableText;
    }

    /** Enables the device, with no disable text. */
    public VoucherSetVoucherState(final G2sDeviceIdentifier device) {
        // The same values as the presentation defaults: enable true and disableText empty.
        this(device, true, "");
    }

    /** Built by the editors and scripts from named values: enable, disableText. */
    public VoucherSetVoucherState(final G2sDeviceIdentifier device,
            final CommandParams params) throws CommandParamsException {
        // enable is read before disableText. The first one that fails throws
        // CommandParamsException, and no command is built.
        this(device, params.getBooleanParam("enable"), params.getStringParam("disableText"));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The presentation name must equal the param name the CommandParams constructor reads.
     */
    @AnnotationPresentation(name = "enable", isEditable = true, defaultValue = "true")
    public boolean isEnable() {
        return this.enable;
    }

    @AnnotationPresentation(name = "disableText", isEditable = true, defaultValue = "")
    public String getDisableText() {
        return this.disableText;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "enable", this.enable);
        // Both attributes are always written, disableText even when empty.
        G2sXml.write(commandElement, "disableText", this.disableText);
    }

    private static String textOf(final String value) {
        return (value == null) ? "" : value;
    }
}
