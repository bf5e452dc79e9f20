package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * gameResult.
 */
@AnnotationGSACommand(frameKey = MysteryGameResult.COMMAND_NAME, summary = MysteryGameResult.SUMMARY, commandTag = MysteryGameResult.COMMAND_NAME)
public class MysteryGameResult extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "gameResult";
    public static final String SUMMARY = "mystery.gameResult";

    public MysteryGameResult(final G2sMessage message) {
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
