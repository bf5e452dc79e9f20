package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * setMysteryMessage.
 */
@AnnotationGSACommand(frameKey = MysterySetMysteryMessage.COMMAND_NAME, summary = MysterySetMysteryMessage.SUMMARY, commandTag = MysterySetMysteryMessage.COMMAND_NAME)
public class MysterySetMysteryMessage extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setMysteryMessage";
    public static final String SUMMARY = "mystery.setMysteryMessage";

    public MysterySetMysteryMessage(final G2sMessage message) {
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
