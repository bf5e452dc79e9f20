package com.caldanix.gsa.g2s.commands.cashout;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.CashoutDevice;

import org.w3c.dom.Element;

/**
 * cashout.cashoutProfile: the EGM reports the profile of a cashout device: each profile value is an attribute of the
 * command element.
 */
@AnnotationGSACommand(frameKey = CashoutCashoutProfile.COMMAND_NAME, summary = CashoutCashoutProfile.SUMMARY,
        commandTag = CashoutCashoutProfile.COMMAND_NAME)
public class CashoutCashoutProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "cashoutProfile";
    public static final String SUMMARY = "cashout.cashoutProfile";

    private CashoutDevice.CashoutDeviceProfileImpl profile;

    public CashoutCashoutProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // A new profile is filled from the attributes of the command node.
        this.profile = G2sBeanXml.read(node, new CashoutDevice.CashoutDeviceProfileImpl());
    }

    /** The EGM's profile of the device. */
    public CashoutCashoutProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final CashoutDevice.CashoutDeviceProfileImpl profile) {
        super(schemaVersion, request, destination, device);
        // The profile is kept by reference, so later changes to it show up in what writeCommand
        // writes.
        this.profile = profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public CashoutDevice.CashoutDeviceProfileImpl getProfile() {
        return this.profile;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Writes the values back as attributes. Reading and writing both go through G2sBeanXml, so
        // the attribute set is the same in both directions.
        G2sBeanXml.write(commandElement, this.profile);
    }
}
