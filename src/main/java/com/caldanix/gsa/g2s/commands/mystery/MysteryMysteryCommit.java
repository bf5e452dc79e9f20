package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * mysteryCommit.
 */
@AnnotationGSACommand(frameKey = MysteryMysteryCommit.COMMAND_NAME, summary = MysteryMysteryCommit.SUMMARY, commandTag = MysteryMysteryCommit.COMMAND_NAME)
public class MysteryMysteryCommit extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "mysteryCommit";
    public static final String SUMMARY = "mystery.mysteryCommit";

    public MysteryMysteryCommit(final G2sMessage message) {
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
