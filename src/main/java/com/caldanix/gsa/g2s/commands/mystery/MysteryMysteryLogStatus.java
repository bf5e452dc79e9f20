package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * mysteryLogStatus.
 */
@AnnotationGSACommand(frameKey = MysteryMysteryLogStatus.COMMAND_NAME, summary = MysteryMysteryLogStatus.SUMMARY, commandTag = MysteryMysteryLogStatus.COMMAND_NAME)
public class MysteryMysteryLogStatus extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "mysteryLogStatus";
    public static final String SUMMARY = "mystery.mysteryLogStatus";

    public MysteryMysteryLogStatus(final G2sMessage message) {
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
