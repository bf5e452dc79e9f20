package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * mysteryStatus.
 */
@AnnotationGSACommand(frameKey = MysteryMysteryStatus.COMMAND_NAME, summary = MysteryMysteryStatus.SUMMARY, commandTag = MysteryMysteryStatus.COMMAND_NAME)
public class MysteryMysteryStatus extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "mysteryStatus";
    public static final String SUMMARY = "mystery.mysteryStatus";

    public MysteryMysteryStatus(final G2sMessage message) {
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
