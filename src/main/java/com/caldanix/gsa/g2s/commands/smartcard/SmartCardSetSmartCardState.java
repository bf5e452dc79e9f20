package com.caldanix.gsa.g2s.commands.smartcard;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * smartCard.setSmartCardState: the host enables or disables a smart card device.
 */
@AnnotationGSACommand(frameKey = SmartCardSetSmartCardState.COMMAND_NAME,
        summary = SmartCardSetSmartCardState.SUMMARY, commandTag = SmartCardSetSmartCardState.COMMAND_NAME)
public class SmartCardSetSmartCardState extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setSmartCardState";
    public static final String SUMMARY = "smartCard.setSmartCardState";
    public static final String EXPECTED_RESPONSE = "smartCard.smartCardStatus";
    public static final Class<SmartCardSmartCardStatus> EXPECTED_RESPONSE_CLASS = SmartCardSmartCardStatus.class;

    /**
     * Defaults to true so the one-argument constructor enables; the other constructors overwrite
     * it.
     */
    private boolean enable = true;
    private String disableText = "";

    public SmartCardSetSmartCardState(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.enable = G2sXml.readBoolean(node, "enable");
        this.disableText = G2sXml.readString(node, "disableText");
        // A missing disableText attribute becomes "", so an inbound command never carries null
        // text.
        if (this.disableText == null) {
            this.disableText = "";
        }
    }

    /** A request that enables the device. */
    public SmartCardSetSmartCardState(final G2sDeviceIdentifier device) {
        // Fields keep their initial values: enable true, disableText "".
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    /** A request that enables or disables the device, with the text shown while disabled. */
    public SmartCardSetSmartCardState(final G2sDeviceIdentifier device, final boolean enable,
            final String disableText) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.enable = enable;
        // Stored as given; unlike the inbound path, a null is kept here.
        this.disableText = disableText;
    }

    /** Built by the editors and scripts from named values: enable, disableText. */
    public SmartCardSetSmartCardState(final G2sCommandDevice device, final CommandParams params) {
        // The defaults true and "" match the one-argument constructor, so empty params give an
        // enable request.
        this(device,
                G2sBeanXml.param(params, "Enable", "enable", true),
                G2sBeanXml.param(params, "Disable Text", "disableText", ""));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public String getDisableText() {
        return this.disableText;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Attribute names match those the message constructor reads.
        G2sXml.write(commandElement, "enable", this.enable);
        G2sXml.write(commandElement, "disableText", this.disableText);
    }
}
