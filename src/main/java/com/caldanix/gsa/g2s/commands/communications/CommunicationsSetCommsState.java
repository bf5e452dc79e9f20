package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.core.types.CommandParams.CommandParamsException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * communications.setCommsState: the host enables or disables communications with the EGM, with the text shown while
 * they are disabled.
 */
@AnnotationGSACommand(frameKey = CommunicationsSetCommsState.COMMAND_NAME,
        summary = CommunicationsSetCommsState.SUMMARY, commandTag = CommunicationsSetCommsState.COMMAND_NAME)
public class CommunicationsSetCommsState extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setCommsState";
    public static final String SUMMARY = "communications.setCommsState";
    public static final String EXPECTED_RESPONSE = "communications.commsStatus";
    public static final Class<CommunicationsCommsStatus> EXPECTED_RESPONSE_CLASS = CommunicationsCommsStatus.class;

    private final boolean enable;
    /**
     * Never null when read from a message. The other constructors store the value as given.
     */
    private final String disableText;

    public CommunicationsSetCommsState(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        this.enable = G2sXml.readBoolean(element, "enable");
        // Objects.toString turns a missing disableText into "".
        this.disableText = java.util.Objects.toString(G2sXml.readString(element, "disableText"), "");
    }

    public CommunicationsSetCommsState(final G2sDeviceIdentifier device, final boolean enable,
            final String disableText) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.enable = enable;
        this.disableText = disableText;
    }

    /** Enables communications. */
    public CommunicationsSetCommsState(final G2sDeviceIdentifier device) {
        // Enabling needs no text, so the empty string is sent.
        this(device, true, "");
    }

    /** Built by scripts and editors from the values {@code enable}, {@code disableText}. */
    public CommunicationsSetCommsState(final G2sCommandDevice device,
            final CommandParams params) throws CommandParamsException {
        // Both values come from the named params, and disableText is passed on as given.
        this(device, params.getBooleanParam("enable"), params.getStringParam("disableText"));
    }


    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** True to enable communications. */
    public boolean isEnable() {
        return this.enable;
    }

    /** The text shown while communications are disabled. */
    public String getDisableText() {
        return this.disableText;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Written in the order enable, then disableText.
        G2sXml.write(commandElement, "enable", this.enable);
        G2sXml.write(commandElement, "disableText", this.disableText);
    }
}
