package com.caldanix.gsa.g2s.commands.progressive;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * setProgressiveState.
 */
@AnnotationGSACommand(frameKey = ProgressiveSetProgressiveState.COMMAND_NAME, summary = ProgressiveSetProgressiveState.SUMMARY, commandTag = ProgressiveSetProgressiveState.COMMAND_NAME)
public class ProgressiveSetProgressiveState extends AbstractG2SCommand implements HostRequest {

    public static final String COMMAND_NAME = "setProgressiveState";
    public static final String SUMMARY = "progressive.setProgressiveState";

    public ProgressiveSetProgressiveState(final G2sMessage message) {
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
