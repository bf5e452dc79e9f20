package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * setMysteryState.
 */
@AnnotationGSACommand(frameKey = MysterySetMysteryState.COMMAND_NAME, summary = MysterySetMysteryState.SUMMARY, commandTag = MysterySetMysteryState.COMMAND_NAME)
public class MysterySetMysteryState extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setMysteryState";
    public static final String SUMMARY = "mystery.setMysteryState";

    public MysterySetMysteryState(final G2sMessage message) {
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
