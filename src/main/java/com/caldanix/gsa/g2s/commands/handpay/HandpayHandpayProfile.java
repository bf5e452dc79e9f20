package com.caldanix.gsa.g2s.commands.handpay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.devices.HandpayDevice;

import org.w3c.dom.Element;

/**
 * handpay.handpayProfile: the profile of the device.
 */
@AnnotationGSACommand(frameKey = HandpayHandpayProfile.COMMAND_NAME, summary = HandpayHandpayProfile.SUMMARY,
        commandTag = HandpayHandpayProfile.COMMAND_NAME)
public class HandpayHandpayProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "handpayProfile";
    public static final String SUMMARY = "handpay.handpayProfile";

    /**
     * The profile is held by reference. Neither the constructor nor getProfile copies it, so
     * changes to the object change what writeCommand sends.
     */
    private HandpayDevice.HandpayDeviceProfileImpl profile;

    public HandpayHandpayProfile(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // Builds a new profile object from the attributes on the command node.
        this.profile = readProfile(node);
    }

    public HandpayHandpayProfile(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final HandpayDevice.HandpayDeviceProfileImpl profile) {
        super(schemaVersion, request, destination, device);
        this.profile = profile;
    }

    /** Writes the attributes of a profile onto its element. */
    static void writeProfile(final Element element, final HandpayDevice.HandpayDeviceProfileImpl source) {
        G2sXml.write(element, "configurationId", source.getConfigurationId());
        G2sXml.write(element, "minLogEntries", source.getMinLogEntries());
        G2sXml.write(element, "timeToLive", source.getTimeToLive());
        G2sXml.write(element, "requiredForPlay", source.isRequiredForPlay());
        G2sXml.write(element, "restartStatus", source.isRestartStatus());
        G2sXml.write(element, "useDefaultConfig", source.isUseDefaultConfig());
        G2sXml.write(element, "idReaderId", source.getIdReaderId());
        G2sXml.write(element, "disabledLocalCredit", source.isDisabledLocalCredit());
        G2sXml.write(element, "disabledLocalHandpay", source.isDisabledLocalHandpay());
        G2sXml.write(element, "disabledLocalVoucher", source.isDisabledLocalVoucher());
        G2sXml.write(element, "disabledRemoteCredit", source.isDisabledRemoteCredit());
        G2sXml.write(element, "disabledRemoteHandpay", source.isDisabledRemoteHandpay());
        G2sXml.write(element, "disabledRemoteVoucher", source.isDisabledRemoteVoucher());
        G2sXml.write(element, "enabledLocalCredit", source.isEnabledLocalCredit());
        G2sXml.write(element, "enabledLocalHandpay", source.isEnabledLocalHandpay());
        G2sXml.write(element, "enabledLocalVoucher", source.isEnabledLocalVoucher());
        G2sXml.write(element, "enabledRemoteCredit", source.isEnabledRemoteCredit());
        G2sXml.write(element, "enabledRemoteHandpay", source.isEnabledRemoteHandpay());
        G2sXml.write(element, "enabledRemoteVoucher", source.isEnabledRemoteVoucher());
    }

    /** Reads a profile from its element. */
    static HandpayDevice.HandpayDeviceProfileImpl readProfile(final Element element) {
        // Every attribute that writeProfile writes is read back here under the same name.
        final HandpayDevice.HandpayDeviceProfileImpl result = new HandpayDevice.HandpayDeviceProfileImpl();
        result.setConfigurationId(G2sXml.readLong(element, "configurationId"));
        result.setMinLogEntries(G2sXml.readInt(element, "minLogEntries"));
        result.setTimeToLive(G2sXml.readLong(element, "timeToLive"));
        result.setRequiredForPlay(G2sXml.readBoolean(element, "requiredForPlay"));
        result.setRestartStatus(G2sXml.readBoolean(element, "restartStatus"));
        result.setUseDefaultConfig(G2sXml.readBoolean(element, "useDefaultConfig"));
        // idReaderId is the one device id among these attributes, so it is read with readDeviceId.
        result.setIdReaderId(G2sXml.readDeviceId(element, "idReaderId"));
        result.setDisabledLocalCredit(G2sXml.readBoolean(element, "disabledLocalCredit"));
        result.setDisabledLocalHandpay(G2sXml.readBoolean(element, "disabledLocalHandpay"));
        result.setDisabledLocalVoucher(G2sXml.readBoolean(element, "disabledLocalVoucher"));
        result.setDisabledRemoteCredit(G2sXml.readBoolean(element, "disabledRemoteCredit"));
        result.setDisabledRemoteHandpay(G2sXml.readBoolean(element, "disabledRemoteHandpay"));
        result.setDisabledRemoteVoucher(G2sXml.readBoolean(element, "disabledRemoteVoucher"));
        result.setEnabledLocalCredit(G2sXml.readBoolean(element, "enabledLocalCredit"));
        result.setEnabledLocalHandpay(G2sXml.readBoolean(element, "enabledLocalHandpay"));
        result.setEnabledLocalVoucher(G2sXml.readBoolean(element, "enabledLocalVoucher"));
        result.setEnabledRemoteCredit(G2sXml.readBoolean(element, "enabledRemoteCredit"));
        result.setEnabledRemoteHandpay(G2sXml.readBoolean(element, "enabledRemoteHandpay"));
        result.setEnabledRemoteVoucher(G2sXml.readBoolean(element, "enabledRemoteVoucher"));
        return result;
    }

    /** The profile the command carries. */
    public HandpayDevice.HandpayDeviceProfileImpl getProfile() {
        // Returns the held object itself.
        return this.profile;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The profile's attributes go directly onto the command element, with no child element.
        // profile must be non-null here.
        writeProfile(commandElement, this.profile);
    }
}
