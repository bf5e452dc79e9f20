package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * skipMysteryGameDelay.
 */
@AnnotationGSACommand(frameKey = MysterySkipMysteryGameDelay.COMMAND_NAME, summary = MysterySkipMysteryGameDelay.SUMMARY, commandTag = MysterySkipMysteryGameDelay.COMMAND_NAME)
public class MysterySkipMysteryGameDelay extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "skipMysteryGameDelay";
    public static final String SUMMARY = "mystery.skipMysteryGameDelay";

    public MysterySkipMysteryGameDelay(final G2sMessage message) {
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
