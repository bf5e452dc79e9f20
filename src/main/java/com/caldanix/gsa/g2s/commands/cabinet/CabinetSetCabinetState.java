package com.caldanix.gsa.g2s.commands.cabinet;

import com.caldanix.core.types.CommandParams;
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
 * cabinet.setCabinetState: the host enables or disables the cabinet, its game play and its money in and out.
 */
@AnnotationGSACommand(frameKey = CabinetSetCabinetState.COMMAND_NAME, summary = CabinetSetCabinetState.SUMMARY,
        commandTag = CabinetSetCabinetState.COMMAND_NAME)
public class CabinetSetCabinetState extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setCabinetState";
    public static final String SUMMARY = "cabinet.setCabinetState";
    public static final String EXPECTED_RESPONSE = "cabinet.cabinetStatus";
    public static final Class<CabinetCabinetStatus> EXPECTED_RESPONSE_CLASS = CabinetCabinetStatus.class;

    /**
     * All defaults are on, so a message or parameter set that carries nothing enables the cabinet
     * fully.
     */
    private boolean enable = true;
    private String disableText = "";
    private boolean enableGamePlay = true;
    private boolean enableMoneyIn = true;
    private boolean enableMoneyOut = true;

    public CabinetSetCabinetState(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        // An absent or empty attribute keeps the field's default. Only "true" in any case or "1"
        // reads as true.
        this.enable = G2sBeanXml.readBoolean(node, "enable", true);
        this.disableText = G2sBeanXml.readString(node, "disableText", "");
        this.enableGamePlay = G2sBeanXml.readBoolean(node, "enableGamePlay", true);
        this.enableMoneyIn = G2sBeanXml.readBoolean(node, "enableMoneyIn", true);
        this.enableMoneyOut = G2sBeanXml.readBoolean(node, "enableMoneyOut", true);
    }

    /** Enables the cabinet with everything on. */
    public CabinetSetCabinetState(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }

    public CabinetSetCabinetState(final G2sDeviceIdentifier device, final CommandParams params) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        // Each value is looked up under its GUI display name first, then under its attribute name.
        // Blank text keeps the default of true or "".
        this.enable = G2sBeanXml.param(params, "Enable", "enable", true);
        this.disableText = G2sBeanXml.param(params, "Disable Text", "disableText", "");
        this.enableGamePlay = G2sBeanXml.param(params, "Enable Game Play", "enableGamePlay", true);
        this.enableMoneyIn = G2sBeanXml.param(params, "Enable Money In", "enableMoneyIn", true);
        this.enableMoneyOut = G2sBeanXml.param(params, "Enable Money Out", "enableMoneyOut", true);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @AnnotationPresentation(name = "Enable", attributeTag = "enable", isEditable = true, defaultValue = "true")
    public boolean isEnable() {
        return this.enable;
    }

    @AnnotationPresentation(name = "Disable Text", attributeTag = "disableText", isEditable = true, defaultValue = "")
    public String getDisableText() {
        return this.disableText;
    }

    @AnnotationPresentation(name = "Enable Game Play", attributeTag = "enableGamePlay", isEditable = true,
            defaultValue = "true")
    public boolean isEnableGamePlay() {
        return this.enableGamePlay;
    }

    @AnnotationPresentation(name = "Enable Money In", attributeTag = "enableMoneyIn", isEditable = true,
            defaultValue = "true")
    public boolean isEnableMoneyIn() {
        return this.enableMoneyIn;
    }

    @AnnotationPresentation(name = "Enable Money Out", attributeTag = "enableMoneyOut", isEditable = true,
            defaultValue = "true")
    public boolean isEnableMoneyOut() {
        return this.enableMoneyOut;
    }

    /**
     * Builds a {@code setCabinetState}: everything enabled unless set otherwise.
     */
    public static class Builder {

        /**
         * The builder fills in this one instance. build() returns it every time, so setters called
         * after build() change the command already returned.
         */
        private final CabinetSetCabinetState command;

        public Builder(final G2sDeviceIdentifier device) {
            this.command = new CabinetSetCabinetState(device);
        }

        public Builder enable(final boolean value) {
            this.command.enable = value;
            return this;
        }

        public Builder disableText(final String value) {
            // Null becomes "" so disableText is never null through the builder, matching the read
            // default.
            this.command.disableText = (value == null) ? "" : value;
            return this;
        }

        public Builder enableGamePlay(final boolean value) {
            this.command.enableGamePlay = value;
            return this;
        }

        public Builder enableMoneyIn(final boolean value) {
            this.command.enableMoneyIn = value;
            return this;
        }

        public Builder enableMoneyOut(final boolean value) {
            this.command.enableMoneyOut = value;
            return this;
        }

        public CabinetSetCabinetState build() {
            return this.command;
        }
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The attributes are written in this fixed order, whatever order they were read in.
        G2sXml.write(commandElement, "enable", this.enable);
        G2sXml.write(commandElement, "disableText", this.disableText);
        G2sXml.write(commandElement, "enableGamePlay", this.enableGamePlay);
        G2sXml.write(commandElement, "enableMoneyIn", this.enableMoneyIn);
        G2sXml.write(commandElement, "enableMoneyOut", this.enableMoneyOut);
    }
}
