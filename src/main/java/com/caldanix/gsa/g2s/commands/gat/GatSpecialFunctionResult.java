package com.caldanix.gsa.g2s.commands.gat;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.Base64;
import java.util.Calendar;

import org.w3c.dom.Element;

import uber.prime.utils.BASE64Util;

/**
 * gat.specialFunctionResult: the result of a special function the host asked the EGM to run (base64 text of the bytes
 * it produced).
 */
@AnnotationGSACommand(frameKey = GatSpecialFunctionResult.COMMAND_NAME, summary = GatSpecialFunctionResult.SUMMARY,
        commandTag = GatSpecialFunctionResult.COMMAND_NAME)
public class GatSpecialFunctionResult extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "specialFunctionResult";
    public static final String SUMMARY = "gat.specialFunctionResult";

    private String feature;
    private String gatExec;
    private long verificationId;
    private Calendar gatDateTime;
    /**
     * Never null: a missing result element or a null argument becomes an empty array.
     */
    private byte[] result;

    public GatSpecialFunctionResult(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.feature = textOf(G2sXml.readString(node, "feature"));
        this.gatExec = textOf(G2sXml.readString(node, "gatExec"));
        this.verificationId = G2sXml.readLong(node, "verificationId");
        this.gatDateTime = G2sXml.readDateTime(node, "gatDateTime");
        final String resultText = G2sXml.readString(node, "result");
        // Decoded strictly on read; writeCommand encodes with the standard Base64 encoder.
        // Example: bytes {1, 2, 3} are sent as "AQID".
        this.result = (resultText == null) ? new byte[0] : BASE64Util.decodeStrict(resultText);
    }

    public GatSpecialFunctionResult(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final String feature,
            final String exec, final byte[] result, final long verificationId, final long dateTimeMillis) {
        super(schemaVersion, request, destination, device);
        this.feature = feature;
        this.gatExec = exec;
        // Copied, so later changes to the caller's array do not alter this response.
        this.result = (result == null) ? new byte[0] : result.clone();
        this.verificationId = verificationId;
        // Calendar.getInstance uses the default time zone and locale; only the instant comes from
        // dateTimeMillis.
        this.gatDateTime = Calendar.getInstance();
        this.gatDateTime.setTimeInMillis(dateTimeMillis);
    }

    /** The bytes the special function produced. */
    public byte[] getResult() {
        // A fresh copy each call, so callers cannot change the stored bytes.
        return this.result.clone();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public String getFeature() {
        return this.feature;
    }

    public String getGatExec() {
        return this.gatExec;
    }

    public long getVerificationId() {
        return this.verificationId;
    }

    public Calendar getGatDateTime() {
        return this.gatDateTime;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "feature", this.feature);
        G2sXml.write(commandElement, "gatExec", this.gatExec);
        G2sXml.write(commandElement, "verificationId", this.verificationId);
        G2sXml.write(commandElement, "gatDateTime", this.gatDateTime);
        // An empty array is written as an empty string.
        G2sXml.write(commandElement, "result", Base64.getEncoder().encodeToString(this.result));
    }

    private static String textOf(final String value) {
        // Maps null to "" and leaves other strings as they are.
        return (value == null) ? "" : value;
    }
}
