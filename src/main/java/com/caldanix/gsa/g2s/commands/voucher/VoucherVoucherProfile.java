package com.caldanix.gsa.g2s.commands.voucher;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.voucher.VoucherDeviceProfile;

import org.w3c.dom.Element;

/**
 * voucher.voucherProfile: the profile of a voucher device.
 */
@AnnotationGSACommand(frameKey = VoucherVoucherProfile.COMMAND_NAME, summary = VoucherVoucherProfile.SUMMARY,
        commandTag = VoucherVoucherProfile.COMMAND_NAME)
public class VoucherVoucherProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "voucherProfile";
    public static final String SUMMARY = "voucher.voucherProfile";

    private VoucherDeviceProfile profile;

    public VoucherVoucherProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // The profile's attributes sit on the command element itself, so the command node is
        // handed over whole.
        this.profile = VoucherDeviceProfile.fromElement(node);
    }

    public VoucherVoucherProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final VoucherDeviceProfile profile) {
        super(schemaVersion, request, destination, device);
        // The profile is kept by reference: later changes made through the caller's object change
        // what this command writes.
        this.profile = profile;
    }

    /** The profile the command carries. */
    public VoucherDeviceProfile getProfile() {
        return this.profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // A profile is required here; with a null profile, writing the command fails.
        this.profile.writeTo(commandElement);
    }
}
