package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * setMysteryValue.
 */
@AnnotationGSACommand(frameKey = MysterySetMysteryValue.COMMAND_NAME, summary = MysterySetMysteryValue.SUMMARY, commandTag = MysterySetMysteryValue.COMMAND_NAME)
public class MysterySetMysteryValue extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setMysteryValue";
    public static final String SUMMARY = "mystery.setMysteryValue";

    public MysterySetMysteryValue(final G2sMessage message) {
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
