package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

/**
 * mystery.setMysteryValueAck: the EGM acknowledges new mystery values. It has no fields.
 */
@AnnotationGSACommand(frameKey = MysterySetMysteryValueAck.COMMAND_NAME, summary = MysterySetMysteryValueAck.SUMMARY,
        commandTag = MysterySetMysteryValueAck.COMMAND_NAME)
public class MysterySetMysteryValueAck extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "setMysteryValueAck";
    public static final String SUMMARY = "mystery.setMysteryValueAck";

    /**
     * Parses a received acknowledgement. There are no attributes to read.
     */
    public MysterySetMysteryValueAck(final G2sMessage message) {
        super(message);
    }

    public MysterySetMysteryValueAck(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device) {
        // Builds the acknowledgement answering a setMysteryValue. The request, destination and
        // device go to the base class unchanged.
        super(schemaVersion, request, destination, device);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * Nothing is added to the command element.
     */
    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
