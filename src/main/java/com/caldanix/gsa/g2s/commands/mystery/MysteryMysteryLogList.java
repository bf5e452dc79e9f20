package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * mysteryLogList.
 */
@AnnotationGSACommand(frameKey = MysteryMysteryLogList.COMMAND_NAME, summary = MysteryMysteryLogList.SUMMARY, commandTag = MysteryMysteryLogList.COMMAND_NAME)
public class MysteryMysteryLogList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "mysteryLogList";
    public static final String SUMMARY = "mystery.mysteryLogList";

    public MysteryMysteryLogList(final G2sMessage message) {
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
