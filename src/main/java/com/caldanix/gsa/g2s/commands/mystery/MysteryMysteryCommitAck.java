package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * mysteryCommitAck.
 */
@AnnotationGSACommand(frameKey = MysteryMysteryCommitAck.COMMAND_NAME, summary = MysteryMysteryCommitAck.SUMMARY, commandTag = MysteryMysteryCommitAck.COMMAND_NAME)
public class MysteryMysteryCommitAck extends AbstractG2SCommand implements HostResponse {

    public static final String COMMAND_NAME = "mysteryCommitAck";
    public static final String SUMMARY = "mystery.mysteryCommitAck";

    public MysteryMysteryCommitAck(final G2sMessage message) {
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
