package com.caldanix.gsa.g2s.commands.mediadisplay;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.NotificationMessage;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.Base64;

import org.w3c.dom.Element;

import uber.prime.utils.BASE64Util;

/**
 * mediaDisplay.contentToHostMessage: the content shown passes instruction data to the host.
 */
@AnnotationGSACommand(frameKey = MediaDisplayContentToHostMessage.COMMAND_NAME,
        summary = MediaDisplayContentToHostMessage.SUMMARY, commandTag = MediaDisplayContentToHostMessage.COMMAND_NAME)
public class MediaDisplayContentToHostMessage extends AbstractG2SCommand implements NotificationMessage {

    public static final String COMMAND_NAME = "contentToHostMessage";
    public static final String SUMMARY = "mediaDisplay.contentToHostMessage";

    /**
     * Never null, because both constructors substitute an empty array.
     */
    private byte[] instructionData;

    public MediaDisplayContentToHostMessage(final G2sMessage message) {
        super(message);
        final Element node = message.getCommandNode();
        final String data = G2sXml.readString(node, "instructionData");
        // A missing instructionData element gives an empty array, which writes back as an empty
        // string.
        this.instructionData = (data == null) ? new byte[0] : BASE64Util.decodeStrict(data);
    }

    public MediaDisplayContentToHostMessage(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final byte[] instructionData) {
        super(schemaVersion, source, destination, device);
        // Copied so that later changes to the caller's array do not alter the command.
        this.instructionData = (instructionData == null) ? new byte[0] : instructionData.clone();
    }

    /** The instruction data carried, as bytes. */
    public byte[] getInstructionData() {
        // Returns a copy, so callers cannot change the stored bytes.
        return this.instructionData.clone();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Standard Base64: for example, the bytes 1, 2, 3 are written as "AQID".
        G2sXml.write(commandElement, "instructionData", Base64.getEncoder().encodeToString(this.instructionData));
    }
}
