package com.caldanix.gsa.g2s.commands.smartcard;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.NotificationMessage;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.Base64;

import org.w3c.dom.Element;

import uber.prime.utils.BASE64Util;

/**
 * smartCard.hostMsg: the host sends an application message to a smart card (a notification, no answer).
 */
@AnnotationGSACommand(frameKey = SmartCardHostMsg.COMMAND_NAME, summary = SmartCardHostMsg.SUMMARY,
        commandTag = SmartCardHostMsg.COMMAND_NAME)
public class SmartCardHostMsg extends AbstractG2SCommand implements NotificationMessage {

    public static final String COMMAND_NAME = "hostMsg";
    public static final String SUMMARY = "smartCard.hostMsg";

    private String idNumber;
    private String hint;
    private byte[] messageData;

    public SmartCardHostMsg(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        this.idNumber = G2sXml.readString(node, "idNumber");
        this.hint = G2sXml.readString(node, "hint");
        // A missing messageData attribute gives an empty array, so messageData is never null after
        // an inbound read.
        this.messageData = readData(node);
    }

    /** A message from the host to the smart card of this ID number. */
    public SmartCardHostMsg(final G2sDeviceIdentifier device, final String idNumber, final String hint,
            final byte[] messageData) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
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

    /** Checks that an inbound message came in a notification session. */
    public void validateNotification() {
        // Throws IllegalStateException naming the session's facet when the command arrived in any
        // other session type.
        if (!isNotification()) {
            throw new IllegalStateException(getQualifiedCommandName() + " must come in a notification session, not "
                    + getSessionType().getFacet());
        }
    }

    /** The message bytes (sent base64-encoded). */
    public byte[] getMessageData() {
        // Returns a copy, so callers cannot change the stored bytes.
        return this.messageData.clone();
    }

    /** The base64 text of the messageData attribute, decoded; no bytes when absent. */
    static byte[] readData(final Element node) {
        final String text = G2sXml.readString(node, "messageData");
        // Only a missing attribute yields an empty array; an empty one still goes to the decoder.
        // SmartCardSmartCardMsg reads its data through this too.
        return (text == null) ? new byte[0] : BASE64Util.decodeStrict(text);
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        G2sXml.write(commandElement, "idNumber", this.idNumber);
        G2sXml.write(commandElement, "hint", this.hint);
        // Standard base64 with padding: 3 bytes become 4 characters, and 1 byte also becomes 4,
        // ending in "==".
        G2sXml.write(commandElement, "messageData", Base64.getEncoder().encodeToString(this.messageData));
    }
}
