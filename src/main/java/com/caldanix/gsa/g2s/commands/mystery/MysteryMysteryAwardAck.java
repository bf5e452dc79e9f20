package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * mysteryAwardAck.
 */
@AnnotationGSACommand(frameKey = MysteryMysteryAwardAck.COMMAND_NAME, summary = MysteryMysteryAwardAck.SUMMARY, commandTag = MysteryMysteryAwardAck.COMMAND_NAME)
public class MysteryMysteryAwardAck extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "mysteryAwardAck";
    public static final String SUMMARY = "mystery.mysteryAwardAck";

    public MysteryMysteryAwardAck(final G2sMessage message) {
        super(message);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // no fields
    }
}
