package com.caldanix.gsa.g2s.commands.communications;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * communications.bitBucket: an answer that carries nothing; a host expects it for commands it does not wait on.
 */
@AnnotationGSACommand(frameKey = CommunicationsBitBucket.COMMAND_NAME, summary = CommunicationsBitBucket.SUMMARY,
        commandTag = CommunicationsBitBucket.COMMAND_NAME)
public class CommunicationsBitBucket extends AbstractG2SCommand implements EgmResponse {

    /**
     * Used both as the frame key and as the command tag in the annotation; SUMMARY adds the class
     * prefix.
     */
    public static final String COMMAND_NAME = "bitBucket";
    public static final String SUMMARY = "communications.bitBucket";

    /**
     * Rebuilds a received bitBucket; there is nothing to read from it.
     */
    public CommunicationsBitBucket(final G2sMessage message) {
        super(message);
    }

    /**
     * Always stamped with the current schema version.
     */
    public CommunicationsBitBucket(final G2sDeviceIdentifier device) {
        super(G2SSchemaVersion.getCurrentSchemaVersion(), device);
    }


    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * The command element is left empty.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
