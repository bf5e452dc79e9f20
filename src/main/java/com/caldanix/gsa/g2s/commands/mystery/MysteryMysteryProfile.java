package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * mysteryProfile.
 */
@AnnotationGSACommand(frameKey = MysteryMysteryProfile.COMMAND_NAME, summary = MysteryMysteryProfile.SUMMARY, commandTag = MysteryMysteryProfile.COMMAND_NAME)
public class MysteryMysteryProfile extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "mysteryProfile";
    public static final String SUMMARY = "mystery.mysteryProfile";

    public MysteryMysteryProfile(final G2sMessage message) {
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
