package com.caldanix.gsa.g2s.commands.progressive;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;

import org.w3c.dom.Element;

/**
 * progressiveCommit.
 */
@AnnotationGSACommand(frameKey = ProgressiveProgressiveCommit.COMMAND_NAME, summary = ProgressiveProgressiveCommit.SUMMARY, commandTag = ProgressiveProgressiveCommit.COMMAND_NAME)
public class ProgressiveProgressiveCommit extends AbstractG2SCommand implements EgmRequest {

    public static final String COMMAND_NAME = "progressiveCommit";
    public static final String SUMMARY = "progressive.progressiveCommit";

    public ProgressiveProgressiveCommit(final G2sMessage message) {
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
