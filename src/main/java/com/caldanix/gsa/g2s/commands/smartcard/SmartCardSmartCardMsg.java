package com.caldanix.gsa.g2s.commands.smartcard;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.Base64;

import org.w3c.dom.Element;

/**
 * smartCard.smartCardMsg: the EGM passes an application message from a smart card to the host.
 */
@AnnotationGSACommand(frameKey = SmartCardSmartCardMsg.COMMAND_NAME, summary = SmartCardSmartCardMsg.SUMMARY,
        commandTag = SmartCardSmartCardMsg.COMMAND_NAME)
public class SmartCardSmartCardMsg extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "smartCardMsg";
    public static final String SUMMARY = "smartCard.smartCardMsg";

    private String idNumber;
    private String hint;
    private byte[] messageData;

    public SmartCardSmartCardMsg(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.idNumber = G2sXml.readString(node, "idNumber");
        this.hint = G2sXml.readString(node, "hint");
        // Uses the same decoding as SmartCardHostMsg: a missing attribute gives an empty array,
        // never null.
        this.messageData = SmartCardHostMsg.readData(node);
    }

    /** A message from the smart card of this ID number to the host. */
    public SmartCardSmartCardMsg(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final String idNumber,
            final String hint, final byte[] messageData) {
        super(schemaVersion, source, destination, device);
        this.idNumber = idNumber;
        this.hint = hint;
        // The array is stored without copying and must not be null: getMessageData and
        // writeCommand both use it.
        this.messageData = messageData;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public String getHint() {
        return this.hint;
    }

    /** The message bytes (sent base64-encoded). */
    public byte[] getMessageData() {
        // Returns a copy, so callers cannot change the stored bytes.
        return this.messageData.clone();
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "idNumber", this.idNumber);
        G2sXml.write(commandElement, "hint", this.hint);
        // Same padded base64 encoding as SmartCardHostMsg, so either class can read the other's
        // data.
        G2sXml.write(commandElement, "messageData", Base64.getEncoder().encodeToString(this.messageData));
    }
}
