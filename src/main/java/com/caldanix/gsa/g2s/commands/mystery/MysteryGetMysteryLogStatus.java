package com.caldanix.gsa.g2s.commands.mystery;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * getMysteryLogStatus.
 */
@AnnotationGSACommand(frameKey = MysteryGetMysteryLogStatus.COMMAND_NAME, summary = MysteryGetMysteryLogStatus.SUMMARY, commandTag = MysteryGetMysteryLogStatus.COMMAND_NAME)
public class MysteryGetMysteryLogStatus extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "getMysteryLogStatus";
    public static final String SUMMARY = "mystery.getMysteryLogStatus";

    public MysteryGetMysteryLogStatus(final G2sMessage message) {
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
