package com.caldanix.gsa.g2s.commands.informedplayer;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.commands.cabinet.G2sBeanXml;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import org.w3c.dom.Element;

/**
 * informedPlayer.setIpState: the host enables or disables an informed player device, money in and game play, and
 * sets the session limit.
 */
@AnnotationGSACommand(frameKey = InformedPlayerSetIpState.COMMAND_NAME, summary = InformedPlayerSetIpState.SUMMARY,
        commandTag = InformedPlayerSetIpState.COMMAND_NAME)
public class InformedPlayerSetIpState extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setIpState";
    public static final String SUMMARY = "informedPlayer.setIpState";
    /**
     * The device answers with its status, not a separate acknowledgement.
     */
    public static final String EXPECTED_RESPONSE = "informedPlayer.ipStatus";
    public static final Class<InformedPlayerIpStatus> EXPECTED_RESPONSE_CLASS = InformedPlayerIpStatus.class;

    /**
     * These defaults enable everything with a zero session limit. The session-limit-only
     * constructor relies on them.
     */
    private boolean enable = true;
    private String disableText = "";
    private boolean enableMoneyIn = true;
    private boolean enableGamePlay = true;
    private G2sMeterValue sessionLimit = G2sMeterValue.ZERO;

    public InformedPlayerSetIpState(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.enable = G2sXml.readBoolean(node, "enable");
        this.disableText = G2sXml.readString(node, "disableText");
        this.enableMoneyIn = G2sXml.readBoolean(node, "enableMoneyIn");
        this.enableGamePlay = G2sXml.readBoolean(node, "enableGamePlay");
        this.sessionLimit = G2sXml.readMeterValue(node, "sessionLimit");
        // A missing disableText or sessionLimit is normalised to "" and ZERO. As a result, a
        // received command never returns null from these getters.
        if (this.disableText == null) {
            this.disableText = "";
        }
        if (this.sessionLimit == null) {
            this.sessionLimit = G2sMeterValue.ZERO;
        }
    }

    /** A request that enables the device, money in and game play, with this session limit. */
    public InformedPlayerSetIpState(final G2sDeviceIdentifier device, final G2sMeterValue sessionLimit) {
        // The other states keep the field defaults: enabled, money in and game play on, and an
        // empty disable text.
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.sessionLimit = sessionLimit;
    }

    /** A request setting each state and the session limit. */
    public InformedPlayerSetIpState(final G2sDeviceIdentifier device, final boolean enable, final String disableText,
            final boolean enableMoneyIn, final boolean enableGamePlay, final G2sMeterValue sessionLimit) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.enable = enable;
        // Stored as given: unlike a received command, a null disableText or sessionLimit is not
        // replaced here.
        this.disableText = disableText;
        this.enableMoneyIn = enableMoneyIn;
        this.enableGamePlay = enableGamePlay;
        this.sessionLimit = sessionLimit;
    }

    /** Enables the device, money in and game play, with no session limit. */
    public InformedPlayerSetIpState(final G2sDeviceIdentifier device) {
        this(device, true, "", true, true, G2sMeterValue.ZERO);
    }

    /**
     * Built by the editors and scripts from named values: enable, disableText, enableMoneyIn, enableGamePlay,
     * sessionLimit.
     */
    public InformedPlayerSetIpState(final G2sCommandDevice device, final CommandParams params) {
        // Each value falls back to its default when absent. The session limit arrives as a long
        // and becomes a meter value through G2sMeterValue.getInstance.
        this(device,
                G2sBeanXml.param(params, "Enable", "enable", true),
                G2sBeanXml.param(params, "Disable Text", "disableText", ""),
                G2sBeanXml.param(params, "Enable Money In", "enableMoneyIn", true),
                G2sBeanXml.param(params, "Enable Game Play", "enableGamePlay", true),
                G2sMeterValue.getInstance(G2sBeanXml.param(params, "Session Limit", "sessionLimit", 0L)));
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

    public boolean isEnableMoneyIn() {
        return this.enableMoneyIn;
    }

    public boolean isEnableGamePlay() {
        return this.enableGamePlay;
    }

    public G2sMeterValue getSessionLimit() {
        return this.sessionLimit;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "enable", this.enable);
        G2sXml.write(commandElement, "disableText", this.disableText);
        G2sXml.write(commandElement, "enableMoneyIn", this.enableMoneyIn);
        G2sXml.write(commandElement, "enableGamePlay", this.enableGamePlay);
        G2sXml.write(commandElement, "sessionLimit", this.sessionLimit);
    }
}
