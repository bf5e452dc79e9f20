package com.caldanix.gsa.g2s.commands.gat;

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
 * gat.runSpecialFunction: the host asks the EGM to run one of its special functions.
 */
@AnnotationGSACommand(frameKey = GatRunSpecialFunction.COMMAND_NAME, summary = GatRunSpecialFunction.SUMMARY,
        commandTag = GatRunSpecialFunction.COMMAND_NAME)
public class GatRunSpecialFunction extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "runSpecialFunction";
    public static final String SUMMARY = "gat.runSpecialFunction";
    public static final String EXPECTED_RESPONSE = "gat.specialFunctionResult";
    public static final Class<? extends AbstractG2SCommand> EXPECTED_RESPONSE_CLASS = GatSpecialFunctionResult.class;

    private long verificationId;
    /**
     * Never null when read from a message; the other constructors store what they are given.
     */
    private String feature;
    private String parameter;

    public GatRunSpecialFunction(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.verificationId = G2sXml.readLong(node, "verificationId");
        // A missing feature or parameter element becomes an empty string.
        this.feature = textOf(G2sXml.readString(node, "feature"));
        this.parameter = textOf(G2sXml.readString(node, "parameter"));
    }

    /**
     * Stamped with the current schema version.
     */
    public GatRunSpecialFunction(final G2sDeviceIdentifier device, final long verificationId, final String feature,
            final String parameter) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
        this.verificationId = verificationId;
        this.feature = feature;
        this.parameter = parameter;
    }

    /** Built by the editors and scripts from named values: verificationId, feature, parameter. */
    public GatRunSpecialFunction(final G2sDeviceIdentifier device,
            final CommandParams params) throws CommandParamsException {
        // verificationId, feature and parameter are taken under the names the presentation
        // annotations use.
        this(device, params.getLongParam("verificationId"), params.getStringParam("feature"),
                params.getStringParam("parameter"));
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @AnnotationPresentation(name = "verificationId", isEditable = true, defaultValue = "0")
    public long getVerificationId() {
        return this.verificationId;
    }

    @AnnotationPresentation(name = "feature", isEditable = true, defaultValue = "")
    public String getFeature() {
        return this.feature;
    }

    @AnnotationPresentation(name = "parameter", isEditable = true, defaultValue = "")
    public String getParameter() {
        return this.parameter;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Written in the order the message constructor reads them.
        G2sXml.write(commandElement, "verificationId", this.verificationId);
        G2sXml.write(commandElement, "feature", this.feature);
        G2sXml.write(commandElement, "parameter", this.parameter);
    }

    /**
     * Maps null to "" and leaves other strings as they are. Example: null gives "", "x" gives "x".
     */
    private static String textOf(final String value) {
        return (value == null) ? "" : value;
    }
}
